package com.daltevex.high_d.axis;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.interval.SimpleBoundedInterval;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * An axis over a numeric column: its interval, within the range of the column's values, keeps the
 * rows whose value lies in it. While the interval covers the whole range no row is filtered;
 * otherwise rows without a number are filtered too.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class NumericalAxisModel<Row, Column> extends AxisModel<Row, Column> {
    private final SimpleBoundedInterval interval = new SimpleBoundedInterval(0, 0);

    NumericalAxisModel(DataFrame<Row, Column, ?> dataFrame, Column column, MutableFilter<Row> filter, double minimum, double maximum) {
        super(dataFrame, column, filter);
        interval.setBounds(minimum, maximum);
        interval.setValue(minimum, maximum - minimum);
        interval.addIntervalListener(event -> apply());
    }

    /**
     * Returns the interval of the values kept; its bounds are the range of the values.
     */
    public MutableBoundedInterval getInterval() {
        return interval;
    }

    private double getTolerance() {
        return (interval.getMaximum() - interval.getMinimum()) * 1e-9;
    }

    private boolean isWhole() {
        double tolerance = getTolerance();
        return interval.getStart() <= interval.getMinimum() + tolerance && interval.getEnd() >= interval.getMaximum() - tolerance;
    }

    @Override
    protected boolean isFilteredValue(Object value) {
        if (isWhole()) {
            return false;
        }
        if (!(value instanceof Number)) {
            return true;
        }
        double v = ((Number) value).doubleValue();
        double tolerance = getTolerance();
        return !(v >= interval.getStart() - tolerance && v <= interval.getEnd() + tolerance);
    }

    @Override
    public void reset() {
        interval.setValue(interval.getMinimum(), interval.getMaximum() - interval.getMinimum());
    }

    @Override
    public void update() {
        double[] range = AxisFactory.getRange(getDataFrame(), getColumn());
        if (range != null) {
            boolean whole = isWhole();
            interval.setBounds(range[0], range[1]);
            if (whole) {
                reset();
            }
        }
        apply();
    }
}
