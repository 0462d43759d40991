package com.daltevex.molap.dataframe;

/**
 * A data frame whose columns, rows and values can be changed.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public interface MutableDataFrame<Row, Column, Value> extends DataFrame<Row, Column, Value> {

    /**
     * Adds a column at the end; its values are null for the existing rows.
     *
     * @param column      column key
     * @param name        name shown for the column
     * @param columnClass class of the values
     */
    void addColumn(Column column, String name, Class<?> columnClass);

    /**
     * Adds a row at the end, with null values.
     *
     * @return key of the new row
     */
    Row addRow();

    /**
     * @param row    row key
     * @param column column key
     * @param value  new value, null for missing
     */
    void setValueAt(Row row, Column column, Value value);
}
