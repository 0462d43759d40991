/*
 * Adapts a mutable bounded interval to the property interface so that number widgets can edit the
 * interval's start. Reads return the start, and writes move the interval while keeping its current
 * extent. Each property listener is wrapped in an interval listener, and the wrapper is kept in a
 * map so it can be detached later.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.interval.IntervalEvent;
import com.daltevex.common.interval.IntervalListener;
import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The start of a bounded interval seen as a property, for widgets bound to properties. Setting the value moves
 * the interval, keeping its extent.
 */
class IntervalProperty implements MutableProperty<Double> {
    private final MutableBoundedInterval interval;
    /**
     * Maps each property listener, by identity rather than equals, to its wrapper, so removal
     * detaches the same object that was added.
     */
    private final Map<PropertyListener<Double>, IntervalListener> listeners = new IdentityHashMap<>();

    IntervalProperty(MutableBoundedInterval interval) {
        this.interval = interval;
    }

    @Override
    public Double getValue() {
        return interval.getStart();
    }

    @Override
    public void setValue(Double value) {
        // Passes the current extent back, so only the position of the interval changes and its
        // length stays as it was.
        interval.setValue(value, interval.getExtent());
    }

    @Override
    public void addPropertyListener(final PropertyListener<Double> listener) {
        IntervalListener intervalListener = new IntervalListener() {
            @Override
            public void intervalChanged(IntervalEvent event) {
                // Forwards only changes that moved the start, so a change of extent alone reaches
                // no property listener; the new value is read from the interval.
                if (event.getOldStart() != interval.getStart()) {
                    listener.propertyChanged(new PropertyEvent<>(interval.getStart()));
                }
            }
        };
        listeners.put(listener, intervalListener);
        interval.addIntervalListener(intervalListener);
    }

    @Override
    public void removePropertyListener(PropertyListener<Double> listener) {
        IntervalListener intervalListener = listeners.remove(listener);
        if (intervalListener != null) {
            interval.removeIntervalListener(intervalListener);
        }
    }
}
