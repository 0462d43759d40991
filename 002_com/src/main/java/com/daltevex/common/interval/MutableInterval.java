package com.daltevex.common.interval;

/**
 * An interval that can be changed.
 */
public interface MutableInterval extends Interval {
    /**
     * Sets the start and the extent at once.
     */
    void setValue(double start, double extent);

    /**
     * Moves the start, keeping the end.
     */
    void setStart(double start);

    /**
     * Moves the end, keeping the start.
     */
    void setEnd(double end);
}
