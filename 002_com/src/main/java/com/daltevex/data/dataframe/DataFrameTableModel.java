package com.daltevex.data.dataframe;

import com.daltevex.molap.dataframe.DataFrame;

import javax.swing.table.AbstractTableModel;

/**
 * A read-only table model over a data frame: table rows and columns are the frame's rows and
 * columns, by address.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public class DataFrameTableModel<Row, Column, Value> extends AbstractTableModel {
    private final DataFrame<Row, Column, Value> dataFrame;

    /**
     * @param dataFrame data frame shown by the model
     */
    public DataFrameTableModel(DataFrame<Row, Column, Value> dataFrame) {
        this.dataFrame = dataFrame;
    }

    @Override
    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        return dataFrame.getColumnName(dataFrame.getColumnKey(column));
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return dataFrame.getColumnClass(dataFrame.getColumnKey(column));
    }

    @Override
    public Object getValueAt(int row, int column) {
        return dataFrame.getValueAt(dataFrame.getRowKey(row), dataFrame.getColumnKey(column));
    }
}
