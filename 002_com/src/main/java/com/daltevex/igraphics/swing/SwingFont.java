/*
 * Adapts a java.awt.Font to CPFont. Name, style and size are read from the wrapped font, so the
 * inherited text form, equality and hash follow it.
 */
package com.daltevex.igraphics.swing;

import com.daltevex.igraphics.CPFont;

import java.awt.Font;

/**
 * A font of Swing (java.awt.Font). Its styles have the values of CPFont's.
 */
public class SwingFont extends CPFont<Font> {

    private final Font font;

    public SwingFont(Font font) {
        this.font = font;
    }

    /**
     * Passes the style straight to java.awt.Font, whose PLAIN, BOLD and ITALIC values match
     * CPFont's.
     */
    public SwingFont(String name, int style, int size) {
        this(new Font(name, style, size));
    }

    @Override
    public String getName() {
        return font.getName();
    }

    @Override
    public int getStyle() {
        return font.getStyle();
    }

    @Override
    public int getSize() {
        return font.getSize();
    }

    @Override
    public float getSize2D() {
        // Keeps the fractional size instead of the inherited integer one.
        return font.getSize2D();
    }

    @Override
    public Font getNativeFont() {
        return font;
    }
}
