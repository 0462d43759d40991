package com.daltevex.igraphics;

/**
 * Creates the colours of a platform and converts them to and from HTML notation.
 *
 * @param <Color> the native colour type
 */
public interface CPColorFactory<Color> {

    /**
     * Creates a colour from its components (0 to 255).
     */
    CPColor<Color> createColor(int red, int green, int blue, int alpha);

    /**
     * Creates an opaque colour from its components (0 to 255).
     */
    default CPColor<Color> createColor(int red, int green, int blue) {
        return createColor(red, green, blue, 255);
    }

    /**
     * Reads a colour written as "#rgb", "#rrggbb" or "#rrggbbaa".
     *
     * @throws NumberFormatException when the text is not such a colour
     */
    default CPColor<Color> parseHTMLColor(String html) {
        String hex = html.trim();
        if (!hex.startsWith("#")) {
            throw new NumberFormatException("Not an HTML colour: " + html);
        }
        hex = hex.substring(1);
        if (hex.length() == 3) {
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        if (hex.length() != 6 && hex.length() != 8) {
            throw new NumberFormatException("Not an HTML colour: " + html);
        }
        int alpha = hex.length() == 8 ? Integer.parseInt(hex.substring(6, 8), 16) : 255;
        return createColor(Integer.parseInt(hex.substring(0, 2), 16), Integer.parseInt(hex.substring(2, 4), 16),
                Integer.parseInt(hex.substring(4, 6), 16), alpha);
    }

    /**
     * Returns the colour in HTML notation, as {@link CPColor#toHTMLColor()} does.
     */
    default String getHTMLColor(CPColor<Color> color) {
        return color.toHTMLColor();
    }
}
