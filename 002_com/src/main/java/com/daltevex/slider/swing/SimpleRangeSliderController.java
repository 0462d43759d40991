package com.daltevex.slider.swing;

import com.daltevex.slider.RangeSliderModel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the mouse change the range of a {@link JRangeSlider}: dragging a handle moves that end,
 * pressing outside the range moves the nearer end there, and a double click selects everything.
 */
public class SimpleRangeSliderController extends MouseAdapter {
    private final JRangeSlider slider;
    private final boolean moveRange;
    private int part = JRangeSlider.NONE;
    private double pressValue;
    private double pressLow;
    private double pressHigh;

    /**
     * @param slider    the slider
     * @param moveRange whether dragging the range between the handles moves it
     */
    public SimpleRangeSliderController(JRangeSlider slider, boolean moveRange) {
        this.slider = slider;
        this.moveRange = moveRange;
        slider.addMouseListener(this);
        slider.addMouseMotionListener(this);
    }

    @Override
    public void mousePressed(MouseEvent e) {
        if (!slider.isEnabled()) {
            return;
        }
        RangeSliderModel model = slider.getModel();
        part = slider.getPart(e.getPoint());
        pressValue = slider.toValue(slider.along(e.getPoint()));
        if (part == JRangeSlider.NONE) {
            if (Math.abs(pressValue - model.getLow()) < Math.abs(pressValue - model.getHigh())) {
                model.setRange(pressValue, model.getHigh());
                part = JRangeSlider.LOW;
            } else {
                model.setRange(model.getLow(), pressValue);
                part = JRangeSlider.HIGH;
            }
        }
        pressLow = model.getLow();
        pressHigh = model.getHigh();
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        RangeSliderModel model = slider.getModel();
        double delta = slider.toValue(slider.along(e.getPoint())) - pressValue;
        switch (part) {
            case JRangeSlider.LOW:
                model.setRange(Math.min(pressLow + delta, pressHigh), pressHigh);
                break;
            case JRangeSlider.HIGH:
                model.setRange(pressLow, Math.max(pressHigh + delta, pressLow));
                break;
            case JRangeSlider.RANGE:
                if (moveRange) {
                    double shift = Math.max(model.getMinimum() - pressLow, Math.min(delta, model.getMaximum() - pressHigh));
                    model.setRange(pressLow + shift, pressHigh + shift);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        part = JRangeSlider.NONE;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        if (slider.isEnabled() && e.getClickCount() == 2) {
            slider.getModel().setRange(slider.getModel().getMinimum(), slider.getModel().getMaximum());
        }
    }
}
