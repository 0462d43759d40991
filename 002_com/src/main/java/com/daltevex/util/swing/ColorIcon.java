package com.daltevex.util.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import javax.swing.Icon;

/**
 * A rectangle filled with a colour, with a gray border.
 */
public final class ColorIcon implements Icon {
    private final Color color;
    private final int width;
    private final int height;

    /**
     * @param color the fill colour
     * @param width the width in pixels
     * @param height the height in pixels
     */
    public ColorIcon(Color color, int width, int height) {
        this.color = color;
        this.width = width;
        this.height = height;
    }

    /**
     * @return the fill colour
     */
    public Color getColor() {
        return color;
    }

    @Override
    public void paintIcon(Component c, Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
        g.setColor(Color.GRAY);
        g.drawRect(x, y, width - 1, height - 1);
    }

    @Override
    public int getIconWidth() {
        return width;
    }

    @Override
    public int getIconHeight() {
        return height;
    }
}
