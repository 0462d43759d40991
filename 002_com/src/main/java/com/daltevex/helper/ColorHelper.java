package com.daltevex.helper;

import java.awt.Color;

/**
 * Computations on colours.
 */
public final class ColorHelper {

    private ColorHelper() {
    }

    /**
     * Returns the perceived luminance of a colour, from 0 (black) to 255 (white).
     */
    public static double lum(Color color) {
        return 0.299 * color.getRed() + 0.587 * color.getGreen() + 0.114 * color.getBlue();
    }

    /**
     * Returns the colour with each component multiplied by the factor (0..1), keeping its alpha.
     */
    public static Color darker(Color color, double factor) {
        return new Color(clamp(color.getRed() * factor), clamp(color.getGreen() * factor), clamp(color.getBlue() * factor), color.getAlpha());
    }

    /**
     * Returns the colour with each component's distance to white multiplied by the factor (0..1), keeping its alpha.
     */
    public static Color brighter(Color color, double factor) {
        return new Color(clamp(255 - (255 - color.getRed()) * factor), clamp(255 - (255 - color.getGreen()) * factor),
                clamp(255 - (255 - color.getBlue()) * factor), color.getAlpha());
    }

    /**
     * Returns the colour between two colours: {@code from} at fraction 0, {@code to} at fraction 1.
     */
    public static Color mix(Color from, Color to, double fraction) {
        return new Color(clamp(from.getRed() + (to.getRed() - from.getRed()) * fraction),
                clamp(from.getGreen() + (to.getGreen() - from.getGreen()) * fraction),
                clamp(from.getBlue() + (to.getBlue() - from.getBlue()) * fraction),
                clamp(from.getAlpha() + (to.getAlpha() - from.getAlpha()) * fraction));
    }

    /**
     * Returns black on a light colour and white on a dark one.
     */
    public static Color blackOrWhite(Color background) {
        return lum(background) > 128 ? Color.BLACK : Color.WHITE;
    }

    /**
     * Returns the complement of a colour (each component subtracted from 255); black or white when the
     * complement is too close in luminance to the colour to be read on it.
     */
    public static Color complement(Color background) {
        Color complement = new Color(255 - background.getRed(), 255 - background.getGreen(), 255 - background.getBlue());
        return Math.abs(lum(complement) - lum(background)) < 96 ? blackOrWhite(background) : complement;
    }

    private static int clamp(double value) {
        return (int) Math.round(Math.max(0, Math.min(255, value)));
    }
}
