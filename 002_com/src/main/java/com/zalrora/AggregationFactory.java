/*
 * Defines a fixed set of aggregations and a registry that finds them by name. Each aggregation is
 * a SimpleAggregation. Its aggregate(DoubleIterable) makes one pass collecting count, sum, sum of
 * squares, minimum and maximum. It then hands those five numbers to the anonymous subclass, which
 * picks or combines them. The shared instance lists all eight in the order they are offered. get
 * matches names ignoring case, and find falls back to names stripped to letters and digits.
 */
package com.zalrora;

import com.daltevex.common.collection.DoubleIterable;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.PrimitiveIterator;

/**
 * The aggregations offered to the user, looked up by name.
 */
public class AggregationFactory {

    /**
     * No value for groups.
     */
    public static final Aggregation NONE_AGGREGATION = new SimpleAggregation("None", false) {
        // Ignores its input and always gives null.
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            return null;
        }
    };

    public static final Aggregation SUM_AGGREGATION = new SimpleAggregation("Sum", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // An empty group sums to 0 rather than null.
            return sum;
        }
    };

    /**
     * Average of the values weighted by the sizes of their nodes: the sum of the size-weighted values.
     */
    public static final Aggregation SIZE_WEIGHTED_AGGREGATION = new SimpleAggregation("Size-Weighted Average", true) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // The values are expected to be already multiplied by their size's share of the group,
            // as requestSizeWeightValues asks, so their plain sum is the weighted average. Values
            // 10 and 20 with sizes 3 and 1 arrive as 7.5 and 5, giving 12.5.
            return count == 0 ? null : sum;
        }
    };

    public static final Aggregation AVERAGE_AGGREGATION = new SimpleAggregation("Average", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // An empty group gives null instead of 0/0, which would be NaN.
            return count == 0 ? null : sum / count;
        }
    };

    public static final Aggregation COUNT_AGGREGATION = new SimpleAggregation("Count", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // Every value is counted, NaN included, and an empty group gives 0.
            return (double) count;
        }
    };

    public static final Aggregation MIN_AGGREGATION = new SimpleAggregation("Minimum", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // For no values min is still positive infinity, so null is returned instead.
            return count == 0 ? null : min;
        }
    };

    public static final Aggregation MAX_AGGREGATION = new SimpleAggregation("Maximum", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            // For no values max is still negative infinity, so null is returned instead.
            return count == 0 ? null : max;
        }
    };

    /**
     * Sample standard deviation of the values (0 for a single value).
     */
    public static final Aggregation STD_DEV_AGGREGATION = new SimpleAggregation("Standard Deviation", false) {
        @Override
        Double aggregate(int count, double sum, double sumOfSquares, double min, double max) {
            if (count == 0) {
                return null;
            } else if (count == 1) {
                return 0d;
            }
            // This is the one-pass variance (sumOfSquares - sum²/n)/(n-1). Values 2 and 4 give (20
            // - 36/2)/1 = 2, so about 1.414. Rounding can push the difference slightly below 0, so
            // it is clamped before the square root.
            return Math.sqrt(Math.max(0, (sumOfSquares - sum * sum / count) / (count - 1)));
        }
    };

    /**
     * The order of this array is the order getAggregations offers the aggregations in.
     */
    private static final AggregationFactory ourInstance = new AggregationFactory(new Aggregation[] {
            NONE_AGGREGATION,
            SUM_AGGREGATION,
            SIZE_WEIGHTED_AGGREGATION,
            AVERAGE_AGGREGATION,
            COUNT_AGGREGATION,
            MIN_AGGREGATION,
            MAX_AGGREGATION,
            STD_DEV_AGGREGATION
    });

    private final List<Aggregation> aggregations;

    /**
     * Creates a factory listing the aggregations in the given order.
     */
    public AggregationFactory(Aggregation[] aggregations) {
        // The array is cloned so later changes to the caller's array do not reach the list, and
        // the list itself is read-only.
        this.aggregations = Collections.unmodifiableList(Arrays.asList(aggregations.clone()));
    }

    public static AggregationFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the aggregations, in the order they are offered.
     */
    public Iterable<Aggregation> getAggregations() {
        return aggregations;
    }

    /**
     * Returns the aggregation with this name (ignoring case), or null.
     */
    public Aggregation get(String name) {
        for (Aggregation aggregation : aggregations) {
            // A null name matches nothing, since equalsIgnoreCase(null) is false.
            if (aggregation.toString().equalsIgnoreCase(name)) {
                return aggregation;
            }
        }
        return null;
    }

    /**
     * Returns the aggregation with this name, also ignoring spaces and punctuation ("sizeweightedaverage",
     * "Size Weighted Average"), or null.
     */
    public Aggregation find(String name) {
        Aggregation aggregation = get(name);
        // An exact match from get wins over a normalized one. The null check keeps normalize from
        // being called on null.
        if (aggregation == null && name != null) {
            String key = normalize(name);
            for (Aggregation candidate : aggregations) {
                if (normalize(candidate.toString()).equals(key)) {
                    return candidate;
                }
            }
        }
        return aggregation;
    }

    private static String normalize(String name) {
        // Removes all but ASCII letters and digits, then lowercases. "Size-Weighted Average"
        // becomes "sizeweightedaverage".
        return name.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    /**
     * An aggregation computed from the count, sum, sum of squares, minimum and maximum of the values.
     */
    private abstract static class SimpleAggregation implements Aggregation {
        private final String name;
        private final boolean sizeWeighted;

        SimpleAggregation(String name, boolean sizeWeighted) {
            this.name = name;
            this.sizeWeighted = sizeWeighted;
        }

        /**
         * Receives the one-pass statistics. For no values, count, sum and sumOfSquares are 0, min
         * is positive infinity and max is negative infinity.
         */
        abstract Double aggregate(int count, double sum, double sumOfSquares, double min, double max);

        @Override
        public Double aggregate(DoubleIterable values) {
            int count = 0;
            double sum = 0;
            double sumOfSquares = 0;
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            // A single pass gathers all five statistics, so the values are iterated only once
            // whatever the aggregation.
            for (PrimitiveIterator.OfDouble iterator = values.iterator(); iterator.hasNext(); ) {
                double value = iterator.nextDouble();
                count++;
                sum += value;
                sumOfSquares += value * value;
                min = Math.min(min, value);
                max = Math.max(max, value);
            }
            return aggregate(count, sum, sumOfSquares, min, max);
        }

        @Override
        public boolean requestSizeWeightValues() {
            // Among the aggregations defined here, only the size-weighted average returns true.
            return sizeWeighted;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
