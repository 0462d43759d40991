package com.zalrora;

/**
 * Transforms the values of a variable before they are used, e.g. the sizes before the layout.
 * Scales are named by {@link #toString()}.
 */
public interface Scale {
    /**
     * Returns the scaled value.
     */
    double scale(double value);
}
