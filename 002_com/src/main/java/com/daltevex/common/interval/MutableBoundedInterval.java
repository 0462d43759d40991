package com.daltevex.common.interval;

/**
 * A bounded interval whose value and bounds can be changed; the value is kept within the bounds.
 */
public interface MutableBoundedInterval extends BoundedInterval, MutableInterval {
    /**
     * Sets the minimum and the maximum, clamping the value into them.
     */
    void setBounds(double minimum, double maximum);
}
