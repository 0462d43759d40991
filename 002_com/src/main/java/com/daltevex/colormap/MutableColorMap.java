package com.daltevex.colormap;

import com.daltevex.common.interval.MutableInterval;
import com.daltevex.igraphics.CPColor;
import com.daltevex.palette.Palette;

/**
 * A colour map that can be changed.
 *
 * @param <Color> the native colour type
 */
public interface MutableColorMap<Color> extends ColorMap<Color> {

    @Override
    MutableInterval getInterval();

    void setPalette(Palette<Color> palette);

    /**
     * Sets the number of distinct colours taken from the palette (at least 2).
     */
    void setColorCount(int count);

    void setInverted(boolean inverted);

    /**
     * @param brightness -100 to 100, 0 for unchanged colours
     */
    void setBrightness(int brightness);

    /**
     * @param saturation -100 to 100, 0 for unchanged colours
     */
    void setSaturation(int saturation);

    void setOverColor(CPColor<Color> color);

    void setUnderColor(CPColor<Color> color);

    void setNullColor(CPColor<Color> color);

    /**
     * Assigns a colour to a value (categorical colour maps).
     */
    void setColor(Object value, CPColor<Color> color);

    /**
     * Removes all assigned colours.
     */
    void clearAssignedColor();
}
