package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * Gives the room of a group's children inside the group: margins around them and a header band above them.
 * Nestings are named by {@link #toString()}.
 */
public interface Nesting {
    /**
     * Returns the margin on each side of the children of a group with these bounds.
     *
     * @param amount the nesting amount of the settings
     */
    double getMargin(Rectangle2D bounds, double amount);

    /**
     * Returns the rectangle of the children of a group with these bounds: the bounds less the margins and, when
     * it leaves the children at least as much height as the header, less a header band at the top.
     *
     * @param amount       the nesting amount of the settings
     * @param headerHeight height of the header band, 0 for none
     */
    default Rectangle2D nest(Rectangle2D bounds, double amount, double headerHeight) {
        double margin = Math.max(0, Math.min(getMargin(bounds, amount), Math.min(bounds.getWidth(), bounds.getHeight()) / 2));
        double width = bounds.getWidth() - 2 * margin;
        double height = bounds.getHeight() - 2 * margin;
        double header = headerHeight > 0 && height >= 2 * headerHeight ? headerHeight : 0;
        return new Rectangle2D.Double(bounds.getX() + margin, bounds.getY() + margin + header, width, height - header);
    }
}
