package com.zalrora;

import com.daltevex.common.collection.DoubleIterable;
import com.daltevex.common.collection.DoubleIterables;

/**
 * Computes the value of a group from the values of its members. Aggregations are named by {@link #toString()}.
 */
public interface Aggregation {
    /**
     * Aggregates the values; null when the aggregation gives no value.
     */
    default Double aggregate(double[] values) {
        return aggregate(DoubleIterables.forArray(values));
    }

    /**
     * Aggregates the values; null when the aggregation gives no value.
     */
    Double aggregate(DoubleIterable values);

    /**
     * Should the values be weighted by their size before being aggregated? When true, each value is multiplied by
     * its size's proportion of the group's total size.
     */
    boolean requestSizeWeightValues();
}
