package com.daltevex.molap.dataframe;

/**
 * A table of values addressed by a row key and a column key. Rows and columns also have an
 * address, their position from 0 to count - 1.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public interface DataFrame<Row, Column, Value> {

    /**
     * @return number of rows
     */
    int getRowCount();

    /**
     * @return number of columns
     */
    int getColumnCount();

    /**
     * @param address position of the row
     * @return key of the row at that position
     */
    Row getRowKey(int address);

    /**
     * @param address position of the column
     * @return key of the column at that position
     */
    Column getColumnKey(int address);

    /**
     * @param column column key
     * @return position of the column, -1 when the frame has no such column
     */
    int getColumnAddress(Column column);

    /**
     * @param column column key
     * @return the name shown for the column
     */
    String getColumnName(Column column);

    /**
     * @param column column key
     * @return class of the values of the column
     */
    Class<?> getColumnClass(Column column);

    /**
     * @param row    row key
     * @param column column key
     * @return the value, null when missing
     */
    Value getValueAt(Row row, Column column);

    /**
     * @return the row keys in order
     */
    Iterable<Row> rows();

    /**
     * @return the column keys in order
     */
    Iterable<Column> columns();

    /**
     * Adds a listener notified when the rows, columns or values change.
     *
     * @param listener listener
     */
    void addDataFrameListener(DataFrameListener<Row, Column> listener);

    /**
     * @param listener listener to remove
     */
    void removeDataFrameListener(DataFrameListener<Row, Column> listener);
}
