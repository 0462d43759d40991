package com.daltevex.common.interval;

/**
 * Describes the change of an interval.
 */
public class IntervalEvent {
    private final Interval source;
    private final double oldStart;
    private final double oldExtent;

    public IntervalEvent(Interval source, double oldStart, double oldExtent) {
        this.source = source;
        this.oldStart = oldStart;
        this.oldExtent = oldExtent;
    }

    /**
     * Returns the interval that changed; it holds the new values.
     */
    public Interval getSource() {
        return source;
    }

    /**
     * Returns the start before the change.
     */
    public double getOldStart() {
        return oldStart;
    }

    /**
     * Returns the extent before the change.
     */
    public double getOldExtent() {
        return oldExtent;
    }
}
