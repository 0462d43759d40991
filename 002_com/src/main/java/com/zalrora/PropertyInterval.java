/*
 * Keeps a bounded interval, as used by spinners and sliders, in step with a Double property. The
 * interval starts at the property's value, with extent 0 and the given minimum and maximum. Each
 * side's listener copies its change to the other side, and a shared flag stops that copy from
 * echoing back.
 */
package com.zalrora;

import com.daltevex.common.interval.IntervalEvent;
import com.daltevex.common.interval.IntervalListener;
import com.daltevex.common.interval.SimpleBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;

/**
 * A bounded interval that shows a numeric property for spinners and sliders: its start is the value, its extent
 * is 0, its bounds are the range offered. Changes go both ways.
 */
class PropertyInterval extends SimpleBoundedInterval {
    /**
     * Set while one listener is copying a value across, so that the change this causes on the
     * other side is ignored instead of bouncing back in a loop.
     */
    private boolean updating;

    PropertyInterval(final MutableProperty<Double> property, double minimum, double maximum) {
        super(property.getValue(), 0, minimum, maximum);
        addIntervalListener(new IntervalListener() {
            @Override
            public void intervalChanged(IntervalEvent event) {
                if (!updating) {
                    updating = true;
                    try {
                        // Puts the extent back to 0 before the start is copied into the property.
                        setValue(getStart(), 0);
                        property.setValue(getStart());
                    } finally {
                        updating = false;
                    }
                }
            }
        });
        property.addPropertyListener(new PropertyListener<Double>() {
            @Override
            public void propertyChanged(PropertyEvent<Double> event) {
                // A null new value is skipped, which leaves the interval where it was.
                if (!updating && event.getNewValue() != null) {
                    updating = true;
                    try {
                        setValue(event.getNewValue(), 0);
                    } finally {
                        updating = false;
                    }
                }
            }
        });
    }
}
