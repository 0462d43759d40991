package com.daltevex.common.interval;

/**
 * A range of doubles given by a start and an extent, that can be read and observed.
 */
public interface Interval {
    /**
     * Returns the start of the interval.
     */
    double getStart();

    /**
     * Returns the end of the interval, start plus extent.
     */
    double getEnd();

    /**
     * Returns the extent (length) of the interval, negative when the interval is inverted.
     */
    double getExtent();

    /**
     * Returns whether the interval runs backward, its end lying before its start.
     */
    boolean isInverted();

    /**
     * Adds a listener notified after each change of the interval.
     */
    void addIntervalListener(IntervalListener listener);

    /**
     * Removes a listener added with {@link #addIntervalListener(IntervalListener)}.
     */
    void removeIntervalListener(IntervalListener listener);
}
