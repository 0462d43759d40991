package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

/**
 * Colour computations shared by the palettes and colour maps.
 */
public final class Palettes {

    private Palettes() {
    }

    /**
     * Returns the colour a fraction of the way from one colour to another, component by component.
     */
    public static <Color> CPColor<Color> interpolate(CPColorFactory<Color> colorFactory, CPColor<Color> from, CPColor<Color> to, double fraction) {
        if (fraction <= 0) {
            return from;
        }
        if (fraction >= 1) {
            return to;
        }
        return colorFactory.createColor(
                mix(from.getRed(), to.getRed(), fraction),
                mix(from.getGreen(), to.getGreen(), fraction),
                mix(from.getBlue(), to.getBlue(), fraction),
                mix(from.getAlpha(), to.getAlpha(), fraction));
    }

    private static int mix(int a, int b, double fraction) {
        return (int) Math.round(a + (b - a) * fraction);
    }

    /**
     * Changes the brightness and saturation (HSB model) of a colour.
     *
     * @param brightness -100 (black) to 100 (white), 0 for unchanged
     * @param saturation -100 (grey) to 100 (full colour), 0 for unchanged
     */
    public static <Color> CPColor<Color> adjust(CPColorFactory<Color> colorFactory, CPColor<Color> color, int brightness, int saturation) {
        if (brightness == 0 && saturation == 0) {
            return color;
        }
        double r = color.getRed() / 255.0;
        double g = color.getGreen() / 255.0;
        double b = color.getBlue() / 255.0;
        double max = Math.max(r, Math.max(g, b));
        double min = Math.min(r, Math.min(g, b));
        double value = max;
        double sat = max == 0 ? 0 : (max - min) / max;
        double hue = 0;
        if (max > min) {
            if (max == r) {
                hue = ((g - b) / (max - min)) / 6;
            } else if (max == g) {
                hue = (2 + (b - r) / (max - min)) / 6;
            } else {
                hue = (4 + (r - g) / (max - min)) / 6;
            }
            if (hue < 0) {
                hue += 1;
            }
        }
        value = change(value, brightness);
        sat = change(sat, saturation);
        // HSB to RGB
        double h = hue * 6;
        int sector = (int) Math.floor(h) % 6;
        double f = h - Math.floor(h);
        double p = value * (1 - sat);
        double q = value * (1 - sat * f);
        double t = value * (1 - sat * (1 - f));
        double[] rgb = switch (sector) {
            case 0 -> new double[] {value, t, p};
            case 1 -> new double[] {q, value, p};
            case 2 -> new double[] {p, value, t};
            case 3 -> new double[] {p, q, value};
            case 4 -> new double[] {t, p, value};
            default -> new double[] {value, p, q};
        };
        return colorFactory.createColor((int) Math.round(rgb[0] * 255), (int) Math.round(rgb[1] * 255),
                (int) Math.round(rgb[2] * 255), color.getAlpha());
    }

    /** Moves a component of 0..1 towards 1 (positive percent) or 0 (negative percent). */
    private static double change(double component, int percent) {
        double k = Math.max(-100, Math.min(100, percent)) / 100.0;
        return k >= 0 ? component + (1 - component) * k : component * (1 + k);
    }
}
