/*
 * Supplies a shared aggregation factory offering ten aggregations: the ones inherited from the
 * base factory plus median and variance.
 */
package com.zalrora.app.swing.v4.settings.aggregation;

import com.zalrora.Aggregation;
import com.zalrora.AggregationFactory;

public class MAggregationFactory extends AggregationFactory {

    /**
     * An instance built directly holds an empty aggregation list; the full list exists only on the
     * one returned by getInstance.
     */
    public MAggregationFactory() {
        super(new Aggregation[0]);
    }

    public static final Aggregation MEDIAN_AGGREGATION = new MedianAggregation();

    public static final Aggregation VARIANCE_AGGREGATION = new VarianceAggregation();

    /**
     * Static fields initialise in textual order, so this must stay below MEDIAN_AGGREGATION and
     * VARIANCE_AGGREGATION; moved above them, it would put nulls into the array.
     */
    private static AggregationFactory ourInstance =
            new AggregationFactory(
            new Aggregation[] {
                NONE_AGGREGATION,
                SUM_AGGREGATION,
                SIZE_WEIGHTED_AGGREGATION,
                AVERAGE_AGGREGATION,
                MEDIAN_AGGREGATION,
                COUNT_AGGREGATION,
                MIN_AGGREGATION,
                MAX_AGGREGATION,
                STD_DEV_AGGREGATION,
                VARIANCE_AGGREGATION
            });

    public static AggregationFactory getInstance() {
        return ourInstance;
    }
}
