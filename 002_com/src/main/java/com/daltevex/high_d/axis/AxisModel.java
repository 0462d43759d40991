package com.daltevex.high_d.axis;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * An axis over one column of a data frame, filtering the rows whose value it does not keep: the
 * rows are filtered in the filter under the axis as key. When that key is cleared from outside
 * (a reset of the filter), the axis goes back to keeping every value.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public abstract class AxisModel<Row, Column> {
    private final DataFrame<Row, Column, ?> dataFrame;
    private final Column column;
    private final MutableFilter<Row> filter;
    private final FilterListener<Row> filterListener;
    /**
     * One row this axis filters, to notice when its key is cleared; null when it filters none.
     */
    private Row filteredRow;
    private boolean applying;

    protected AxisModel(DataFrame<Row, Column, ?> dataFrame, Column column, MutableFilter<Row> filter) {
        this.dataFrame = dataFrame;
        this.column = column;
        this.filter = filter;
        filterListener = new FilterListener<Row>() {
            @Override
            public void filterChanged(FilterEvent<Row> event) {
                if (!applying && filteredRow != null && !filter.isFiltered(filteredRow)) {
                    filteredRow = null;
                    reset();
                }
            }
        };
        filter.addFilterListener(filterListener);
    }

    /**
     * Returns the data frame of the column.
     */
    public DataFrame<Row, Column, ?> getDataFrame() {
        return dataFrame;
    }

    /**
     * Returns the column of the axis.
     */
    public Column getColumn() {
        return column;
    }

    /**
     * Returns the name of the column.
     */
    public String getName() {
        return dataFrame.getColumnName(column);
    }

    /**
     * Keeps every value again.
     */
    public abstract void reset();

    /**
     * Reads the values of the column again (after a change of the data frame) and filters anew.
     */
    public abstract void update();

    /**
     * Returns whether the axis filters a value.
     */
    protected abstract boolean isFilteredValue(Object value);

    /**
     * Filters the rows whose value the axis does not keep, and unfilters the others.
     */
    protected void apply() {
        applying = true;
        try {
            filteredRow = null;
            for (int address = 0; address < dataFrame.getRowCount(); address++) {
                Row row = dataFrame.getRowKey(address);
                boolean filtered = isFilteredValue(dataFrame.getValueAt(row, column));
                filter.setFiltered(row, filtered, this);
                if (filtered && filteredRow == null) {
                    filteredRow = row;
                }
            }
        } finally {
            applying = false;
        }
    }

    /**
     * Removes the axis' filtering and stops following the filter.
     */
    public void dispose() {
        filter.removeFilterListener(filterListener);
        filter.clearFilterBy(this);
    }
}
