package com.daltevex.colormap;

import com.daltevex.common.interval.Interval;
import com.daltevex.igraphics.CPColor;
import com.daltevex.palette.Palette;

/**
 * Maps values to colours. A numeric colour map spreads its palette over its interval; a categorical
 * colour map gives each value its assigned colour.
 *
 * @param <Color> the native colour type
 */
public interface ColorMap<Color> {

    /**
     * Returns whether the colour map is categorical (colours assigned to values) rather than numeric.
     */
    boolean isCategorical();

    /**
     * Returns the colour of a value: the null colour for null (or a non-numeric value of a numeric map),
     * the underflow and overflow colours for numbers before the start and after the end of the interval.
     */
    CPColor<Color> getColor(Object value);

    /**
     * Returns the range of values the palette spreads over (numeric colour maps).
     */
    Interval getInterval();

    Palette<Color> getPalette();

    /**
     * Returns the number of distinct colours taken from the palette (numeric colour maps).
     */
    int getColorCount();

    /**
     * Returns whether the palette runs from its end to its start.
     */
    boolean isInverted();

    /**
     * Returns the brightness change, -100 (black) to 100 (white); 0 leaves the colours unchanged.
     */
    int getBrightness();

    /**
     * Returns the saturation change, -100 (grey) to 100 (full colour); 0 leaves the colours unchanged.
     */
    int getSaturation();

    /**
     * Returns the colour of numbers after the end of the interval.
     */
    CPColor<Color> getOverflowColor();

    /**
     * Returns the colour of numbers before the start of the interval.
     */
    CPColor<Color> getUnderflowColor();

    /**
     * Returns the colour of missing values.
     */
    CPColor<Color> getNullColor();

    /**
     * Returns the values that have an assigned colour (categorical colour maps), in assignment order.
     */
    Iterable<Object> getAssignedValues();

    /**
     * Adds a listener notified after each change of the colour map.
     */
    void addColorMapListener(ColorMapListener listener);

    void removeColorMapListener(ColorMapListener listener);
}
