/*
 * Keeps a JSlider of 0 to 1000 and an interval's start in step both ways. Moving the slider sets
 * the start and keeps the extent; interval events move the slider back. The updating flag stops
 * the slider's own change event from writing the start again.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.crossplatform.CPComponent;

import javax.swing.JComponent;
import javax.swing.JSlider;

/**
 * A slider widget bound to the start of a bounded interval, in 1000 steps from its minimum to its maximum.
 */
class SwingSlider extends JSlider implements CPComponent<JComponent> {
    private static final int STEPS = 1000;
    private final MutableBoundedInterval interval;
    private boolean updating;

    SwingSlider(MutableBoundedInterval interval) {
        super(0, STEPS, 0);
        this.interval = interval;
        update();
        addChangeListener(e -> {
            if (!updating) {
                // The position maps linearly: with minimum 10, maximum 20 and value 250, the start
                // is 10 + 250 * 10 / 1000 = 12.5.
                double start = interval.getMinimum() + getValue() * (interval.getMaximum() - interval.getMinimum()) / STEPS;
                interval.setValue(start, interval.getExtent());
            }
        });
        interval.addIntervalListener(event -> update());
    }

    private void update() {
        double range = interval.getMaximum() - interval.getMinimum();
        updating = true;
        try {
            // A zero or negative range puts the slider at 0, so it never divides by zero.
            setValue(range > 0 ? (int) Math.round((interval.getStart() - interval.getMinimum()) / range * STEPS) : 0);
        } finally {
            updating = false;
        }
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }
}
