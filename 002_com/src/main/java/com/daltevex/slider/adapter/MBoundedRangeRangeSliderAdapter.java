package com.daltevex.slider.adapter;

import com.daltevex.slider.RangeSliderModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.BoundedRangeModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A range slider model over a Swing {@link BoundedRangeModel}: the range is value to value plus
 * extent.
 */
public class MBoundedRangeRangeSliderAdapter implements RangeSliderModel {
    private final BoundedRangeModel model;
    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();

    public MBoundedRangeRangeSliderAdapter(BoundedRangeModel model) {
        this.model = model;
        model.addChangeListener(event -> {
            ChangeEvent changeEvent = new ChangeEvent(this);
            for (ChangeListener listener : listeners) {
                listener.stateChanged(changeEvent);
            }
        });
    }

    @Override
    public double getMinimum() {
        return model.getMinimum();
    }

    @Override
    public double getMaximum() {
        return model.getMaximum();
    }

    @Override
    public double getLow() {
        return model.getValue();
    }

    @Override
    public double getHigh() {
        return model.getValue() + model.getExtent();
    }

    @Override
    public void setRange(double low, double high) {
        int value = (int) Math.round(Math.max(model.getMinimum(), low));
        int end = (int) Math.round(Math.min(model.getMaximum(), high));
        model.setRangeProperties(value, Math.max(0, end - value), model.getMinimum(), model.getMaximum(), model.getValueIsAdjusting());
    }

    @Override
    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }
}
