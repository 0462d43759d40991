package com.zalrora.app.swing.v4.settings.aggregation;

import com.daltevex.common.collection.DoubleIterable;
import com.daltevex.common.collection.DoubleIterables;
import com.zalrora.Aggregation;

import org.apache.commons.math3.stat.descriptive.rank.Median;

/**
 * Median of the values, using Apache Commons Math.
 */
class MedianAggregation implements Aggregation {

    /**
     * One Median instance is reused across calls, so the aggregation keeps no per-call state
     * beyond it.
     */
    private final Median median;

    public MedianAggregation() {
        median = new Median();
    }

    /**
     * Computes a value using all the values given
     *
     * @param values
     *            the values to aggregate
     * @return the median of the values
     */
    public Double aggregate(double[] values) {
        // Returns NaN for an empty array, per Commons Math.
        return median.evaluate(values);
    }

    public Double aggregate(DoubleIterable values) {
        // The iterable is copied into an array first, since Median only takes arrays.
        return median.evaluate(DoubleIterables.toArray(values));
    }

    /**
     * Should the values be weighted by their size prior to be aggregated? If
     * set to <code>true</code>, the area proportion of the total is computed
     * and used to weight the values proportionally to their size.
     */
    public boolean requestSizeWeightValues() {
        // Values are not weighted by size; each counts once.
        return false;
    }

    @Override
    public String toString() {
        return "Median";
    }
}
