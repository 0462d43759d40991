package com.daltevex.slider;

import com.daltevex.common.interval.MutableBoundedInterval;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A range slider model over a {@link MutableBoundedInterval}: the range is the interval, the
 * bounds are the interval's bounds.
 */
public class BoundedIntervalRangeSliderAdapter implements RangeSliderModel {
    private final MutableBoundedInterval interval;
    private final double minimumExtent;
    private final double increment;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param interval      the interval
     * @param minimumExtent the smallest range the slider can set (0: any)
     * @param increment     the step the ends of the range snap to, from the minimum (0: none)
     */
    public BoundedIntervalRangeSliderAdapter(MutableBoundedInterval interval, double minimumExtent, double increment) {
        this.interval = interval;
        this.minimumExtent = minimumExtent;
        this.increment = increment;
        interval.addIntervalListener(event -> {
            ChangeEvent changeEvent = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(changeEvent);
            }
        });
    }

    @Override
    public double getMinimum() {
        return interval.getMinimum();
    }

    @Override
    public double getMaximum() {
        return interval.getMaximum();
    }

    @Override
    public double getLow() {
        return interval.getStart();
    }

    @Override
    public double getHigh() {
        return interval.getEnd();
    }

    @Override
    public void setRange(double low, double high) {
        double minimum = getMinimum();
        double maximum = getMaximum();
        if (increment > 0) {
            low = minimum + Math.round((low - minimum) / increment) * increment;
            high = minimum + Math.round((high - minimum) / increment) * increment;
        }
        low = Math.max(minimum, Math.min(low, maximum));
        high = Math.max(low, Math.min(high, maximum));
        if (high - low < minimumExtent) {
            high = Math.min(maximum, low + minimumExtent);
            low = Math.max(minimum, high - minimumExtent);
        }
        interval.setValue(low, high - low);
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
}
