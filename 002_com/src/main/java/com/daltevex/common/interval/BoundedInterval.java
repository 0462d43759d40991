package com.daltevex.common.interval;

/**
 * An interval that stays within a minimum and a maximum.
 */
public interface BoundedInterval extends Interval {
    /**
     * Returns the lowest value the interval may reach.
     */
    double getMinimum();

    /**
     * Returns the highest value the interval may reach.
     */
    double getMaximum();
}
