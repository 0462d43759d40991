package com.daltevex.igraphics;

/**
 * A platform-neutral colour wrapping the native colour of a platform.
 *
 * @param <Color> the native colour type
 */
public abstract class CPColor<Color> {

    public abstract int getRed();

    public abstract int getGreen();

    public abstract int getBlue();

    /**
     * Returns the opacity, 0 (transparent) to 255 (opaque).
     */
    public abstract int getAlpha();

    /**
     * Returns the native colour.
     */
    public abstract Color getNativeColor();

    /**
     * Returns the colour as "#rrggbb", or "#rrggbbaa" when not opaque; {@link CPColorFactory#parseHTMLColor} reads it back.
     */
    public String toHTMLColor() {
        String rgb = String.format("#%02x%02x%02x", getRed(), getGreen(), getBlue());
        return getAlpha() == 255 ? rgb : rgb + String.format("%02x", getAlpha());
    }

    /**
     * Two colours are equal when their components are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CPColor<?> c
                && getRed() == c.getRed() && getGreen() == c.getGreen() && getBlue() == c.getBlue() && getAlpha() == c.getAlpha();
    }

    @Override
    public int hashCode() {
        return (getAlpha() << 24) | (getRed() << 16) | (getGreen() << 8) | getBlue();
    }

    @Override
    public String toString() {
        return toHTMLColor();
    }
}
