package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The icicle layout: each level of the tree is a band of the same height, the children hanging side
 * by side below their parent over its width. A child's shape runs from its band down to the bottom,
 * so that its own children lie inside it; only its band stays uncovered. The root's children start
 * at the top.
 */
public class IcicleAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
        // The parent keeps one band of the levels under it; the root is not shown and keeps none.
        int levels = getHeight(parent);
        double band = getLevel(parent) == 0 ? 0 : bounds.getHeight() / (levels + 1);
        slice(new Rectangle2D.Double(bounds.getX(), bounds.getY() + band, bounds.getWidth(), bounds.getHeight() - band), children, 0, children.length, true);
    }

    /**
     * Returns the number of levels below a node.
     */
    private static int getHeight(Object node) {
        int height = 0;
        if (node instanceof AbstractTreeMapNode) {
            for (Object child : ((AbstractTreeMapNode<?, ?, ?, ?, ?>) node).getChildren()) {
                height = Math.max(height, 1 + getHeight(child));
            }
        }
        return height;
    }

    @Override
    boolean isOrderedAlong(boolean horizontal, MutableTreeMapNode parent) {
        return horizontal;
    }

    /**
     * Returns false: the parent's band stays uncovered.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Icicle";
    }
}
