package com.daltevex.data.type.series;

import java.io.Serializable;
import java.util.Arrays;

/**
 * A value that is a sequence of numbers, such as a time series, which tables draw as a small
 * chart.
 */
public final class Series implements Serializable {
    private static final long serialVersionUID = 1L;

    private final double[] values;

    /**
     * @param values the numbers, in order; NaN for a missing one
     */
    public Series(double... values) {
        this.values = values.clone();
    }

    /**
     * @return number of values
     */
    public int size() {
        return values.length;
    }

    /**
     * @param index position of the value
     * @return the value at that position
     */
    public double get(int index) {
        return values[index];
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Series && Arrays.equals(values, ((Series) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }

    /**
     * @return the values separated by spaces
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        for (double value : values) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(value);
        }
        return builder.toString();
    }
}
