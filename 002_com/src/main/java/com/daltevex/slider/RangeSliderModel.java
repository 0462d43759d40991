package com.daltevex.slider;

import javax.swing.event.ChangeListener;

/**
 * The model of a range slider: a range (low to high) within a minimum and a maximum.
 */
public interface RangeSliderModel {

    /**
     * Returns the lowest value of the range.
     */
    double getMinimum();

    /**
     * Returns the highest value of the range.
     */
    double getMaximum();

    /**
     * Returns the low end of the range.
     */
    double getLow();

    /**
     * Returns the high end of the range.
     */
    double getHigh();

    /**
     * Sets the range; the model keeps it within its bounds.
     */
    void setRange(double low, double high);

    /**
     * Adds a listener told after each change of the range or the bounds.
     */
    void addChangeListener(ChangeListener listener);
}
