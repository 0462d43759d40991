/*
 * Builds a frame from a Parquet file inside the function given to readFile. The schema's leaf
 * columns fix the column names and their order, then the records are streamed through a Hydrator
 * that fills one array per record by column name, and each array is added to DataFrameBuilder as a
 * row.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import blue.strategic.parquet.Hydrator;
import blue.strategic.parquet.ParquetReader;

import org.apache.parquet.column.ColumnDescriptor;

/**
 * Reads an Apache Parquet file: one column per leaf column of its schema (nested names joined with dots),
 * one row per record.
 */
public class ParquetDataSource extends URLDataSource {

    /**
     * @param url where the file is read from
     */
    public ParquetDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        return readFile(file -> {
            final List<String> columns = new ArrayList<>();
            // Maps each dotted column name to its index in the row arrays; a leaf at path
            // [address, city] becomes "address.city".
            final Map<String, Integer> addresses = new HashMap<>();
            for (ColumnDescriptor column : ParquetReader.readMetadata(file).getFileMetaData().getSchema().getColumns()) {
                addresses.put(String.join(".", column.getPath()), columns.size());
                columns.add(String.join(".", column.getPath()));
            }

            final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
            final Hydrator<Object[], Object[], String> hydrator = new Hydrator<>() {
                @Override
                public Object[] start() {
                    // A new array for each record; columns the record does not set stay null.
                    return new Object[columns.size()];
                }

                @Override
                public Object[] add(Object[] row, String column, Object value) {
                    row[addresses.get(column)] = value;
                    return row;
                }

                @Override
                public Object[] finish(Object[] row) {
                    return row;
                }
            };
            // The column names are joined with dots here as in the schema loop, so the lookup in
            // add finds each column; the stream is closed after the rows are added.
            try (Stream<Object[]> rows = ParquetReader.streamContent(file, hydrator, path -> String.join(".", path))) {
                rows.forEach(builder::addRow);
            }
            return builder.build();
        });
    }
}
