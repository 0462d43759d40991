/*
 * Receives a table cell by cell: column names, then optional types, then cells followed by
 * nextColumn, with nextRow ending each row.
 */
package com.zalrora.app.swing.document.export;

import java.io.IOException;

public interface TableWriter {
    void writeColumnName(String columnName, boolean moreColumns) throws IOException;

    void writeType(String columnType, boolean moreColumns) throws IOException;

    void writeCell(Object value) throws IOException;

    void nextColumn(boolean moreColumn) throws IOException;

    void nextRow() throws IOException;

    void close() throws IOException;
}
