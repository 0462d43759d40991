/*
 * Adapts a java.awt.Color to CPColor. Each component getter reads the wrapped colour, so the
 * inherited HTML text, equality and hash all follow from it.
 */
package com.daltevex.igraphics.swing;

import com.daltevex.igraphics.CPColor;

import java.awt.Color;

/**
 * A colour of Swing (java.awt.Color).
 */
public class SwingColor extends CPColor<Color> {

    private final Color color;

    public SwingColor(Color color) {
        this.color = color;
    }

    @Override
    public int getRed() {
        return color.getRed();
    }

    @Override
    public int getGreen() {
        return color.getGreen();
    }

    @Override
    public int getBlue() {
        return color.getBlue();
    }

    @Override
    public int getAlpha() {
        // Uses java.awt.Color's alpha, where 255 is opaque, so toHTMLColor then omits the alpha
        // pair.
        return color.getAlpha();
    }

    @Override
    public Color getNativeColor() {
        return color;
    }
}
