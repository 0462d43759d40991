package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

import java.util.List;

/**
 * A palette of evenly spaced colours with linear interpolation between them.
 *
 * @param <Color> the native colour type
 */
public class FixedPalette<Color> implements Palette<Color> {
    private final CPColorFactory<Color> colorFactory;
    private final List<CPColor<Color>> colors;

    /**
     * @param colorFactory creates the interpolated colours
     * @param colors       at least one colour, from fraction 0 to fraction 1
     */
    public FixedPalette(CPColorFactory<Color> colorFactory, List<CPColor<Color>> colors) {
        this.colorFactory = colorFactory;
        this.colors = List.copyOf(colors);
    }

    /**
     * Returns the colours of the palette, evenly spaced from fraction 0 to 1.
     */
    public List<CPColor<Color>> getColors() {
        return colors;
    }

    @Override
    public CPColor<Color> getColor(double fraction) {
        double position = Math.max(0, Math.min(1, fraction)) * (colors.size() - 1);
        int index = (int) Math.floor(position);
        if (index >= colors.size() - 1) {
            return colors.get(colors.size() - 1);
        }
        return Palettes.interpolate(colorFactory, colors.get(index), colors.get(index + 1), position - index);
    }

    /**
     * Two fixed palettes are equal when their colours are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof FixedPalette<?> p && colors.equals(p.colors);
    }

    @Override
    public int hashCode() {
        return colors.hashCode();
    }
}
