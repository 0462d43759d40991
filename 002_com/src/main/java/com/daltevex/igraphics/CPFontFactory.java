package com.daltevex.igraphics;

/**
 * Creates the fonts of a platform and reads them from their text form.
 *
 * @param <Font> the native font type
 */
public interface CPFontFactory<Font> {

    /**
     * Creates a font.
     *
     * @param style CPFont.PLAIN or a combination of CPFont.BOLD and CPFont.ITALIC
     */
    CPFont<Font> createFont(String name, int style, int size);

    /**
     * Reads a font from its text form "Name-STYLE-size" ({@link CPFont#toString()}); the style and size may be
     * left out (plain, 12 points).
     *
     * @throws IllegalArgumentException when the text is empty or the size is not a number
     */
    default CPFont<Font> decodeFont(String text) {
        String name = text.trim();
        int style = CPFont.PLAIN;
        int size = 12;
        int dash = name.lastIndexOf('-');
        if (dash > 0 && !name.substring(dash + 1).isEmpty() && Character.isDigit(name.charAt(dash + 1))) {
            size = Integer.parseInt(name.substring(dash + 1));
            name = name.substring(0, dash);
            dash = name.lastIndexOf('-');
        }
        if (dash > 0) {
            String styleName = name.substring(dash + 1);
            for (int s : new int[] {CPFont.PLAIN, CPFont.BOLD, CPFont.ITALIC, CPFont.BOLD | CPFont.ITALIC}) {
                if (CPFont.getStyleName(s).equalsIgnoreCase(styleName)) {
                    style = s;
                    name = name.substring(0, dash);
                    break;
                }
            }
        }
        if (name.isEmpty()) {
            throw new IllegalArgumentException("Not a font: " + text);
        }
        return createFont(name, style, size);
    }

    /**
     * Reads a font from its text form, or returns defaultFont when the text is null or cannot be read.
     */
    default CPFont<Font> decodeFontWithDefault(String text, CPFont<Font> defaultFont) {
        if (text == null) {
            return defaultFont;
        }
        try {
            return decodeFont(text);
        } catch (IllegalArgumentException e) {
            return defaultFont;
        }
    }
}
