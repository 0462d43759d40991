package com.daltevex.common.interval;

/**
 * Describes the change of an interval.
 */
public class IntervalEvent {
    private final double oldStart;

    /**
     * @param oldStart the start before the change
     */
    public IntervalEvent(double oldStart) {
        this.oldStart = oldStart;
    }

    /**
     * Returns the start before the change.
     */
    public double getOldStart() {
        return oldStart;
    }
}
