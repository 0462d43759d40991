package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The slice-and-dice layout: the children are cut into parallel slices, side by side under nodes of
 * even level (the root's children in columns) and stacked under nodes of odd level, so that the
 * direction alternates from one level to the next.
 */
public class SliceAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
        slice(bounds, children, 0, children.length, isOrderedAlong(true, parent));
    }

    @Override
    boolean isOrderedAlong(boolean horizontal, MutableTreeMapNode parent) {
        return horizontal == (getLevel(parent) % 2 == 0);
    }

    @Override
    public String toString() {
        return "Slice and Dice";
    }
}
