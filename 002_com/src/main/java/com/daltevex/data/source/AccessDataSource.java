/*
 * Opens an Access database file read-only through Jackcess and turns the first table in the
 * database's name list into a data frame. The columns are the table's column names, in table
 * order. Each row's values go to DataFrameBuilder, which types each column.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.healthmarketscience.jackcess.Column;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.Row;
import com.healthmarketscience.jackcess.Table;

/**
 * Reads the first table (by name) of a Microsoft Access database (.mdb, .accdb): its columns and rows.
 */
public class AccessDataSource extends URLDataSource {

    /**
     * @param url where the database is read from
     */
    public AccessDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        return readFile(file -> {
            // Try-with-resources closes the database once the frame is built, and also when
            // reading throws.
            try (Database database = new DatabaseBuilder(file).setReadOnly(true).open()) {
                if (database.getTableNames().isEmpty()) {
                    // An empty database fails here with a message naming this source, not later in
                    // the iterator.
                    throw new IOException("No table in " + this);
                }
                final Table table = database.getTable(database.getTableNames().iterator().next());
                final List<String> columns = new ArrayList<>();
                for (Column column : table.getColumns()) {
                    columns.add(column.getName());
                }
                // With false, String cells stay text; numbers and dates that Jackcess returns as
                // objects are still typed by their class.
                final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
                for (Row row : table) {
                    final Object[] cells = new Object[columns.size()];
                    for (int c = 0; c < cells.length; c++) {
                        // Looking each cell up by column name in table order keeps the array
                        // aligned with the builder's columns.
                        cells[c] = row.get(columns.get(c));
                    }
                    builder.addRow(cells);
                }
                return builder.build();
            }
        });
    }
}
