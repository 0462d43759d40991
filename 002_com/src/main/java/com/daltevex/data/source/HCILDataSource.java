package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads an HCIL Treemap 3 file (.tm3): tab-delimited text whose first line names the attributes and whose
 * second line gives their types; each further line holds a node's attribute values followed by its path
 * in the hierarchy. The path's elements become the columns "Level 1", "Level 2"..., before the attributes.
 */
public class HCILDataSource extends URLDataSource {

    /**
     * @param url where the file is read from
     */
    public HCILDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final List<String[]> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(openStream(), StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                if (!line.isEmpty()) {
                    lines.add(line.split("\t", -1));
                }
            }
        }
        if (lines.size() < 2) {
            throw new IOException("No header and type lines in " + this);
        }

        final List<String> attributes = Arrays.asList(lines.get(0));
        int levels = 0;
        for (String[] line : lines.subList(2, lines.size())) {
            levels = Math.max(levels, line.length - attributes.size());
        }

        final List<String> columns = DataFrameBuilder.levels(levels);
        columns.addAll(attributes);
        final DataFrameBuilder builder = new DataFrameBuilder(columns, true);
        for (String[] line : lines.subList(2, lines.size())) {
            final Object[] cells = new Object[columns.size()];
            final int pathLength = Math.max(0, line.length - attributes.size());
            System.arraycopy(line, attributes.size(), cells, 0, pathLength);
            System.arraycopy(line, 0, cells, levels, line.length - pathLength);
            builder.addRow(cells);
        }
        return builder.build();
    }
}
