package com.zalrora.app.swing.action.export;

import java.io.IOException;

/**
 * Writes one table cell by cell. Callers have to call nextColumn or nextRow between cells
 * themselves.
 */
public interface TableWriter {

    public void writeColumnName(String name, boolean hasMore) throws IOException;

    public void writeType(String name, boolean hasMore) throws IOException;

    public void writeCell(Object object) throws IOException;

    /**
     * Callers pass true when a column delimiter is to be written.
     */
    public void nextColumn(boolean hasMore) throws IOException;

    public void nextRow() throws IOException;

    public void close() throws IOException;
}
