// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.CellStyle, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Color;

/**
 * Font style and foreground a {@link StyleModel} asks for a cell; unset values leave the renderer's own.
 */
public class CellStyle {
    private int fontStyle = -1;
    private Color foreground;

    /**
     * Returns the font style (Font.PLAIN, BOLD, ITALIC), or -1 when unset.
     */
    int getFontStyle() {
        return fontStyle;
    }

    public void setFontStyle(int fontStyle) {
        this.fontStyle = fontStyle;
    }

    Color getForeground() {
        return foreground;
    }

    public void setForeground(Color foreground) {
        this.foreground = foreground;
    }
}
