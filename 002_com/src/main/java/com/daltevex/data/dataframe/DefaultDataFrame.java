package com.daltevex.data.dataframe;

import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A mutable data frame that stores its values column by column. Its rows are keyed by their
 * address: row keys are the Integers 0 to getRowCount() - 1.
 *
 * @param <Row>    row key type, Integer
 * @param <Column> column key type
 * @param <Value>  value type
 */
public class DefaultDataFrame<Row, Column, Value> extends AbstractDataFrame<Row, Column, Value> implements MutableDataFrame<Row, Column, Value>, Serializable {
    private static final long serialVersionUID = 1L;

    private final List<Column> columnKeys = new ArrayList<>();
    private final Map<Column, Integer> columnAddresses = new HashMap<>();
    private final List<String> columnNames = new ArrayList<>();
    private final List<Class<?>> columnClasses = new ArrayList<>();
    private final List<List<Value>> values = new ArrayList<>();
    private int rowCount;

    /**
     * Creates an empty data frame.
     */
    public DefaultDataFrame() {
    }

    /**
     * Creates a copy of a data frame, with its columns and values; rows are keyed by address.
     *
     * @param dataFrame data frame to copy
     */
    public DefaultDataFrame(DataFrame<Row, Column, Value> dataFrame) {
        this(dataFrame, false);
    }

    /**
     * Creates a copy of a data frame, with its columns and values; rows are keyed by address.
     *
     * @param dataFrame          data frame to copy
     * @param inferColumnClasses whether to set each column's class from its values (the common
     *                           class of the non-null values: Integer, Long or Double for numbers)
     *                           instead of taking the class of the copied column
     */
    public DefaultDataFrame(DataFrame<Row, Column, Value> dataFrame, boolean inferColumnClasses) {
        rowCount = dataFrame.getRowCount();
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            Column column = dataFrame.getColumnKey(c);
            List<Value> columnValues = new ArrayList<>(rowCount);
            for (int r = 0; r < rowCount; r++) {
                columnValues.add(dataFrame.getValueAt(dataFrame.getRowKey(r), column));
            }
            Class<?> columnClass = dataFrame.getColumnClass(column);
            if (inferColumnClasses) {
                columnClass = inferClass(columnValues);
                if (Number.class.isAssignableFrom(columnClass)) {
                    convertNumbers(columnValues, columnClass);
                }
            }
            columnAddresses.put(column, columnKeys.size());
            columnKeys.add(column);
            columnNames.add(dataFrame.getColumnName(column));
            columnClasses.add(columnClass);
            values.add(columnValues);
        }
    }

    /**
     * The common class of the values: Integer when all are whole numbers in the int range, Long
     * when whole, Double for other numbers, else the class shared by all, else Object.
     */
    private static Class<?> inferClass(List<?> values) {
        Class<?> common = null;
        boolean numbers = true;
        boolean whole = true;
        boolean inInt = true;
        for (Object value : values) {
            if (value == null) {
                continue;
            }
            if (value instanceof Number) {
                double d = ((Number) value).doubleValue();
                if (d != Math.rint(d) || Double.isInfinite(d) || Math.abs(d) > Long.MAX_VALUE) {
                    whole = false;
                } else if (d < Integer.MIN_VALUE || d > Integer.MAX_VALUE) {
                    inInt = false;
                }
            } else {
                numbers = false;
            }
            if (common == null) {
                common = value.getClass();
            } else if (common != value.getClass()) {
                common = Object.class;
            }
        }
        if (common == null) {
            return Object.class;
        }
        if (numbers) {
            return whole ? (inInt ? Integer.class : Long.class) : Double.class;
        }
        return common;
    }

    @SuppressWarnings("unchecked")
    private void convertNumbers(List<Value> columnValues, Class<?> columnClass) {
        for (int i = 0; i < columnValues.size(); i++) {
            Number number = (Number) columnValues.get(i);
            if (number != null) {
                Object converted = columnClass == Integer.class ? (Object) number.intValue()
                        : columnClass == Long.class ? (Object) number.longValue() : (Object) number.doubleValue();
                columnValues.set(i, (Value) converted);
            }
        }
    }

    @Override
    public int getRowCount() {
        return rowCount;
    }

    @Override
    public int getColumnCount() {
        return columnKeys.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public Row getRowKey(int address) {
        return (Row) Integer.valueOf(address);
    }

    @Override
    public Column getColumnKey(int address) {
        return columnKeys.get(address);
    }

    @Override
    public int getColumnAddress(Column column) {
        Integer address = columnAddresses.get(column);
        return address != null ? address : -1;
    }

    @Override
    public String getColumnName(Column column) {
        return columnNames.get(columnAddresses.get(column));
    }

    @Override
    public Class<?> getColumnClass(Column column) {
        return columnClasses.get(columnAddresses.get(column));
    }

    @Override
    public Value getValueAt(Row row, Column column) {
        return values.get(columnAddresses.get(column)).get((Integer) row);
    }

    @Override
    public void addColumn(Column column, String name, Class<?> columnClass) {
        List<Value> columnValues = new ArrayList<>(Math.max(rowCount, 10));
        for (int r = 0; r < rowCount; r++) {
            columnValues.add(null);
        }
        columnAddresses.put(column, columnKeys.size());
        columnKeys.add(column);
        columnNames.add(name);
        columnClasses.add(columnClass);
        values.add(columnValues);
        fireDataFrameChanged(true);
    }

    @Override
    public Row addRow() {
        for (List<Value> columnValues : values) {
            columnValues.add(null);
        }
        Row row = getRowKey(rowCount++);
        fireDataFrameChanged(true);
        return row;
    }

    @Override
    public void setValueAt(Row row, Column column, Value value) {
        values.get(columnAddresses.get(column)).set((Integer) row, value);
        fireDataFrameChanged(false);
    }
}
