package com.daltevex.molap.dataframe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A data frame that shows the rows of another data frame through a list of columns: columns
 * of the original frame and derived (calculated) columns. Each column is keyed by its name.
 *
 * @param <Row>   row key type
 * @param <C>     column key type (the column names)
 * @param <Value> value type
 */
public class WrappedDataFrame<Row, C, Value> extends AbstractDataFrame<Row, C, Value> {
    private final DataFrame<Row, C, ? extends Value> dataFrame;
    private final List<Column<Row, C, Value>> columns = new ArrayList<>();
    private final Map<C, Integer> columnAddresses = new HashMap<>();

    /**
     * A column of a wrapped data frame: a name, a class and a way to get the value of a row.
     *
     * @param <Row>   row key type
     * @param <C>     column key type
     * @param <Value> value type
     */
    public abstract static class Column<Row, C, Value> {
        private final String name;
        private final Class<?> type;

        /**
         * @param name name and key of the column
         * @param type class of the values
         */
        protected Column(String name, Class<?> type) {
            this.name = name;
            this.type = type;
        }

        /**
         * @return name of the column, also its key
         */
        public String getName() {
            return name;
        }

        /**
         * @return class of the values
         */
        public Class<?> getType() {
            return type;
        }

        /**
         * @param dataFrame the wrapped data frame the column belongs to
         * @param row       row key
         * @return value of the row in this column
         */
        public abstract Value getValue(WrappedDataFrame<Row, C, Value> dataFrame, Row row);
    }

    /**
     * A column that shows a column of the original data frame under a name.
     *
     * @param <Row>   row key type
     * @param <C>     column key type
     * @param <Value> value type
     */
    public static class DataFrameColumn<Row, C, Value> extends Column<Row, C, Value> {
        private final DataFrame<Row, C, ? extends Value> dataFrame;
        private final C column;

        /**
         * @param dataFrame original data frame
         * @param column    key of the column in the original data frame
         * @param name      name of the column in the wrapped data frame
         */
        public DataFrameColumn(DataFrame<Row, C, ? extends Value> dataFrame, C column, String name) {
            super(name, dataFrame.getColumnClass(column));
            this.dataFrame = dataFrame;
            this.column = column;
        }

        @Override
        public Value getValue(WrappedDataFrame<Row, C, Value> wrapped, Row row) {
            return dataFrame.getValueAt(row, column);
        }
    }

    /**
     * Wraps a data frame, with no columns yet.
     *
     * @param dataFrame the original data frame
     */
    public WrappedDataFrame(DataFrame<Row, C, ? extends Value> dataFrame) {
        this.dataFrame = dataFrame;
        dataFrame.addDataFrameListener(new DataFrameListener<Row, C>() {
            @Override
            public void dataFrameChanged(DataFrameEvent<Row, C> event) {
                fireDataFrameChanged(event.isStructureChanged());
            }
        });
    }

    /**
     * Adds a column for every column of the original data frame, with its name.
     */
    public void addOriginalColumns() {
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            C column = dataFrame.getColumnKey(c);
            addColumn(new DataFrameColumn<>(dataFrame, column, dataFrame.getColumnName(column)));
        }
        fireDataFrameChanged(true);
    }

    /**
     * Adds a column at the end.
     *
     * @param column the column
     */
    public void addDerivedColumn(Column<Row, C, Value> column) {
        addColumn(column);
        fireDataFrameChanged(true);
    }

    /**
     * Removes a column.
     *
     * @param column the column
     */
    public void removeDerivedColumn(Column<Row, C, Value> column) {
        if (columns.remove(column)) {
            columnAddresses.clear();
            for (int c = 0; c < columns.size(); c++) {
                columnAddresses.put(getColumnKey(c), c);
            }
            fireDataFrameChanged(true);
        }
    }

    /**
     * Puts a column in the place of another.
     *
     * @param column      the column replaced
     * @param replacement the column put in its place
     */
    public void replaceDerivedColumn(Column<Row, C, Value> column, Column<Row, C, Value> replacement) {
        int address = columns.indexOf(column);
        if (address >= 0) {
            columns.set(address, replacement);
            columnAddresses.clear();
            for (int c = 0; c < columns.size(); c++) {
                columnAddresses.put(getColumnKey(c), c);
            }
            fireDataFrameChanged(true);
        }
    }

    private void addColumn(Column<Row, C, Value> column) {
        columns.add(column);
        columnAddresses.put(getColumnKey(columns.size() - 1), columns.size() - 1);
    }

    /**
     * @param address position of the column
     * @return the column at that position
     */
    public Column<Row, C, Value> getCalculatedColumnAt(int address) {
        return columns.get(address);
    }

    @Override
    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Row getRowKey(int address) {
        return dataFrame.getRowKey(address);
    }

    @Override
    @SuppressWarnings("unchecked")
    public C getColumnKey(int address) {
        return (C) columns.get(address).getName();
    }

    @Override
    public int getColumnAddress(C column) {
        Integer address = columnAddresses.get(column);
        return address != null ? address : -1;
    }

    @Override
    public String getColumnName(C column) {
        return (String) column;
    }

    @Override
    public Class<?> getColumnClass(C column) {
        return columns.get(columnAddresses.get(column)).getType();
    }

    @Override
    public Value getValueAt(Row row, C column) {
        return columns.get(columnAddresses.get(column)).getValue(this, row);
    }
}
