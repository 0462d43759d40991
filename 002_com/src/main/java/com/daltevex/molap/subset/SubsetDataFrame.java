package com.daltevex.molap.subset;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableIndexFilter;
import com.daltevex.molap.dataframe.AbstractDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.timer.CPTimer;

import java.util.Arrays;

/**
 * The rows of a data frame that its filter does not filter, as a data frame. The filter holds
 * row addresses of the unfiltered data frame. With a timer, a burst of filter changes updates
 * the subset once, when the timer fires.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public class SubsetDataFrame<Row, Column, Value> extends AbstractDataFrame<Row, Column, Value> {
    private DataFrame<Row, Column, ? extends Value> dataFrame;
    private final MutableIndexFilter filter;
    private final MutableSelection<?> selection;
    private CPTimer timer;
    private int[] rows = new int[0];

    private final DataFrameListener<Row, Column> dataFrameListener = new DataFrameListener<Row, Column>() {
        @Override
        public void dataFrameChanged(DataFrameEvent<Row, Column> event) {
            if (event.isStructureChanged()) {
                scheduleUpdate();
            } else {
                fireDataFrameChanged(false);
            }
        }
    };

    /**
     * @param dataFrame the unfiltered data frame
     * @param filter    filter over its row addresses
     * @param selection selection of its rows, cleared by {@link #reset()}
     */
    public SubsetDataFrame(DataFrame<Row, Column, ? extends Value> dataFrame, MutableIndexFilter filter, MutableSelection<?> selection) {
        this.dataFrame = dataFrame;
        this.filter = filter;
        this.selection = selection;
        dataFrame.addDataFrameListener(dataFrameListener);
        filter.addFilterListener(new FilterListener<Integer>() {
            @Override
            public void filterChanged(FilterEvent<Integer> event) {
                scheduleUpdate();
            }
        });
        updateRows();
    }

    /**
     * Makes the subset follow the filter through a timer: each change restarts the timer and the
     * subset is updated when it fires.
     *
     * @param timer the timer
     */
    public void setTimer(CPTimer timer) {
        this.timer = timer;
        timer.addTimerListener(this::update);
    }

    /**
     * Replaces the unfiltered data frame.
     *
     * @param dataFrame the new data frame
     */
    @SuppressWarnings("unchecked")
    public void setDataFrame(DataFrame<Row, Column, ?> dataFrame) {
        this.dataFrame.removeDataFrameListener(dataFrameListener);
        this.dataFrame = (DataFrame<Row, Column, ? extends Value>) dataFrame;
        dataFrame.addDataFrameListener(dataFrameListener);
        update();
    }

    /**
     * @return the data frame with all rows
     */
    public DataFrame<Row, Column, ? extends Value> getUnfilteredDataFrame() {
        return dataFrame;
    }

    /**
     * Clears the filter and the selection, so that the subset holds every row again.
     */
    public void reset() {
        filter.clearFilter();
        selection.clearSelection();
    }

    private void scheduleUpdate() {
        if (timer != null) {
            timer.restart();
        } else {
            update();
        }
    }

    private void update() {
        updateRows();
        fireDataFrameChanged(true);
    }

    private void updateRows() {
        int count = dataFrame.getRowCount();
        int[] subset = new int[count];
        int size = 0;
        for (int r = 0; r < count; r++) {
            if (!filter.isFiltered(r)) {
                subset[size++] = r;
            }
        }
        rows = Arrays.copyOf(subset, size);
    }

    @Override
    public int getRowCount() {
        return rows.length;
    }

    @Override
    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    @Override
    public Row getRowKey(int address) {
        return dataFrame.getRowKey(rows[address]);
    }

    @Override
    public Column getColumnKey(int address) {
        return dataFrame.getColumnKey(address);
    }

    @Override
    public int getColumnAddress(Column column) {
        return dataFrame.getColumnAddress(column);
    }

    @Override
    public String getColumnName(Column column) {
        return dataFrame.getColumnName(column);
    }

    @Override
    public Class<?> getColumnClass(Column column) {
        return dataFrame.getColumnClass(column);
    }

    @Override
    public Value getValueAt(Row row, Column column) {
        return dataFrame.getValueAt(row, column);
    }
}
