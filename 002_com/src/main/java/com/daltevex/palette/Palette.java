package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;

/**
 * A range of colours that maps a fraction between 0 and 1 to a colour.
 *
 * @param <Color> the native colour type
 */
public interface Palette<Color> {

    /**
     * Returns the colour at a fraction of the palette, 0 (first colour) to 1 (last colour).
     */
    CPColor<Color> getColor(double fraction);
}
