package com.daltevex.common.interval;

/**
 * Listens to the changes of an interval.
 */
public interface IntervalListener {
    /**
     * Called after the interval (or its bounds) changed.
     */
    void intervalChanged(IntervalEvent event);
}
