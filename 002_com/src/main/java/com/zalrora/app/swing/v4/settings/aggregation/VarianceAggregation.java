package com.zalrora.app.swing.v4.settings.aggregation;

import com.daltevex.common.collection.DoubleIterable;
import com.daltevex.common.collection.DoubleIterables;
import com.zalrora.Aggregation;

import org.apache.commons.math3.stat.descriptive.moment.Variance;

/**
 * Sample variance of the values, using Apache Commons Math.
 */
class VarianceAggregation implements Aggregation {

    private final Variance variance;

    public VarianceAggregation() {
        // Default Variance is bias-corrected: for 1, 2, 3 it gives 1.0, not 0.667.
        variance = new Variance();
    }

    /**
     * Computes a value using all the values given
     *
     * @param values
     *            the values to aggregate
     * @return the variance of the values
     */
    public Double aggregate(double[] values) {
        // Returns NaN for an empty array and 0 for a single value.
        return variance.evaluate(values);
    }

    public Double aggregate(DoubleIterable values) {
        // The iterable is copied into an array because Variance takes arrays.
        return variance.evaluate(DoubleIterables.toArray(values));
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
        return "Variance";
    }
}
