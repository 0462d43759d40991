package com.daltevex.molap.dataframe;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of the data frames: keeps the listeners and lists the rows and columns by address.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public abstract class AbstractDataFrame<Row, Column, Value> implements DataFrame<Row, Column, Value> {
    private transient List<DataFrameListener<Row, Column>> listeners;

    @Override
    public Iterable<Row> rows() {
        return new AbstractList<Row>() {
            @Override
            public Row get(int index) {
                return getRowKey(index);
            }

            @Override
            public int size() {
                return getRowCount();
            }
        };
    }

    @Override
    public Iterable<Column> columns() {
        return new AbstractList<Column>() {
            @Override
            public Column get(int index) {
                return getColumnKey(index);
            }

            @Override
            public int size() {
                return getColumnCount();
            }
        };
    }

    @Override
    public void addDataFrameListener(DataFrameListener<Row, Column> listener) {
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList<>();
        }
        listeners.add(listener);
    }

    @Override
    public void removeDataFrameListener(DataFrameListener<Row, Column> listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Notifies the listeners.
     *
     * @param structureChanged whether rows or columns were added or removed
     */
    protected void fireDataFrameChanged(boolean structureChanged) {
        if (listeners != null && !listeners.isEmpty()) {
            DataFrameEvent<Row, Column> event = new DataFrameEvent<>(this, structureChanged);
            for (DataFrameListener<Row, Column> listener : listeners) {
                listener.dataFrameChanged(event);
            }
        }
    }
}
