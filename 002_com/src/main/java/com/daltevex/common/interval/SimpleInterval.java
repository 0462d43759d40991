/*
 * A mutable interval kept as a start and a signed extent, with the end derived as their sum; every
 * change goes through setValue, which notifies listeners only when start or extent differs.
 */
package com.daltevex.common.interval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An interval holding its start and extent in fields.
 */
public class SimpleInterval implements MutableInterval {
    /**
     * Copy-on-write list: notification iterates a snapshot, so a listener may add or remove
     * listeners during a call.
     */
    private final List<IntervalListener> listeners = new CopyOnWriteArrayList<>();
    private double start;
    private double extent;

    public SimpleInterval(double start, double extent) {
        this.start = start;
        this.extent = extent;
    }

    @Override
    public double getStart() {
        return start;
    }

    @Override
    public double getEnd() {
        return start + extent;
    }

    @Override
    public double getExtent() {
        return extent;
    }

    @Override
    public boolean isInverted() {
        return extent < 0;
    }

    @Override
    public void setValue(double start, double extent) {
        double oldStart = this.start;
        double oldExtent = this.extent;
        if (oldStart != start || oldExtent != extent) {
            this.start = start;
            this.extent = extent;
            // Fields are updated before notifying, so listeners read the new values; the event
            // carries only the old start.
            fireIntervalChanged(oldStart);
        }
    }

    @Override
    public void setStart(double start) {
        // Keeps the end fixed: with start 2 and extent 3 (end 5), setStart(4) gives extent 1 and
        // setStart(6) gives extent -1, an inverted interval.
        setValue(start, getEnd() - start);
    }

    @Override
    public void setEnd(double end) {
        // Keeps the start fixed, so an end below the start yields a negative extent.
        setValue(start, end - start);
    }

    @Override
    public void addIntervalListener(IntervalListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeIntervalListener(IntervalListener listener) {
        listeners.remove(listener);
    }

    /**
     * Notifies the listeners that the interval changed from the old start.
     */
    protected void fireIntervalChanged(double oldStart) {
        IntervalEvent event = new IntervalEvent(oldStart);
        for (IntervalListener listener : listeners) {
            listener.intervalChanged(event);
        }
    }

    @Override
    public String toString() {
        return "[" + getStart() + ", " + getEnd() + "]";
    }
}
