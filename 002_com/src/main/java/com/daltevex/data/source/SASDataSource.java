package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.epam.parso.Column;
import com.epam.parso.SasFileReader;
import com.epam.parso.impl.SasFileReaderImpl;

/**
 * Reads a SAS data set (.sas7bdat): one column per variable, one row per observation; numbers, text and,
 * for variables in a date format, dates.
 */
public class SASDataSource extends URLDataSource {

    /**
     * @param url where the data set is read from
     */
    public SASDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        try (InputStream in = openStream()) {
            final SasFileReader reader = new SasFileReaderImpl(in);
            final List<String> columns = new ArrayList<>();
            for (Column column : reader.getColumns()) {
                columns.add(column.getName());
            }
            final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
            for (Object[] row = reader.readNext(); row != null; row = reader.readNext()) {
                builder.addRow(row);
            }
            return builder.build();
        }
    }
}
