package com.daltevex.igraphics;

/**
 * A platform-neutral font wrapping the native font of a platform. Its text form, "Name-STYLE-size"
 * (as java.awt.Font.decode reads it), is read back by {@link CPFontFactory#decodeFont}.
 *
 * @param <Font> the native font type
 */
public abstract class CPFont<Font> {

    /** Style without bold or italic. */
    public static final int PLAIN = 0;
    /** Bold style bit. */
    public static final int BOLD = 1;
    /** Italic style bit. */
    public static final int ITALIC = 2;

    /**
     * Returns the font name (family or face) the font was created with.
     */
    public abstract String getName();

    /**
     * Returns the style: PLAIN or a combination of BOLD and ITALIC.
     */
    public abstract int getStyle();

    /**
     * Returns the size in points.
     */
    public abstract int getSize();

    /**
     * Returns the size in points, with its fraction.
     */
    public float getSize2D() {
        return getSize();
    }

    /**
     * Returns the native font.
     */
    public abstract Font getNativeFont();

    /**
     * Returns the name of a style as written in the text form.
     */
    static String getStyleName(int style) {
        return switch (style) {
            case BOLD -> "BOLD";
            case ITALIC -> "ITALIC";
            case BOLD | ITALIC -> "BOLDITALIC";
            default -> "PLAIN";
        };
    }

    /**
     * Two fonts are equal when their names, styles and sizes are.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof CPFont<?> f && getName().equals(f.getName()) && getStyle() == f.getStyle() && getSize() == f.getSize();
    }

    @Override
    public int hashCode() {
        return (getName().hashCode() * 31 + getStyle()) * 31 + getSize();
    }

    /**
     * Returns the text form "Name-STYLE-size".
     */
    @Override
    public String toString() {
        return getName() + "-" + getStyleName(getStyle()) + "-" + getSize();
    }
}
