package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * Base of the algorithms that cut a rectangle into rectangles. A subclass lays the children out in
 * {@link #layout(Rectangle2D, MutableTreeMapNode, MutableTreeMapNode[])} running from the top-left
 * corner toward the bottom-right one; this class turns the layout toward the vanishing points:
 * mirrored for LEFT or TOP, and for CENTER cut into two halves laid out toward each other, the
 * children going alternately into each half, so that the first children lie at both outer sides
 * and the last ones in the middle; only along the axes the layout orders the children along.
 */
abstract class RectangularAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {
    // SwingConstants values of the vanishing points.
    static final int CENTER = 0;
    static final int TOP = 1;
    static final int LEFT = 2;
    static final int BOTTOM = 3;
    static final int RIGHT = 4;

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        layout(shape.getBounds2D(), parent, children, horizontalVanishingPoint, verticalVanishingPoint);
        return false;
    }

    private void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children, int horizontalVanishingPoint, int verticalVanishingPoint) {
        boolean alongX = isOrderedAlong(true, parent);
        boolean alongY = isOrderedAlong(false, parent);
        boolean horizontal = alongX && horizontalVanishingPoint == CENTER;
        if (children.length > 1 && (horizontal || alongY && verticalVanishingPoint == CENTER)) {
            MutableTreeMapNode[] first = new MutableTreeMapNode[(children.length + 1) / 2];
            MutableTreeMapNode[] second = new MutableTreeMapNode[children.length / 2];
            for (int i = 0; i < children.length; i++) {
                (i % 2 == 0 ? first : second)[i / 2] = children[i];
            }
            double total = sumSizes(children, 0, children.length);
            double share = total > 0 ? sumSizes(first, 0, first.length) / total : 0.5;
            double x = bounds.getX();
            double y = bounds.getY();
            double width = bounds.getWidth();
            double height = bounds.getHeight();
            if (horizontal) {
                // The halves run toward each other: the first to the right, the second to the left.
                layout(new Rectangle2D.Double(x, y, width * share, height), parent, first, RIGHT, verticalVanishingPoint);
                layout(new Rectangle2D.Double(x + width * share, y, width * (1 - share), height), parent, second, LEFT, verticalVanishingPoint);
            } else {
                layout(new Rectangle2D.Double(x, y, width, height * share), parent, first, horizontalVanishingPoint, BOTTOM);
                layout(new Rectangle2D.Double(x, y + height * share, width, height * (1 - share)), parent, second, horizontalVanishingPoint, TOP);
            }
            return;
        }
        layout(bounds, parent, children);
        boolean mirrorX = alongX && horizontalVanishingPoint == LEFT;
        boolean mirrorY = alongY && verticalVanishingPoint == TOP;
        if (mirrorX || mirrorY) {
            for (MutableTreeMapNode child : children) {
                Rectangle2D r = child.getShape().getBounds2D();
                double x = mirrorX ? 2 * bounds.getX() + bounds.getWidth() - r.getX() - r.getWidth() : r.getX();
                double y = mirrorY ? 2 * bounds.getY() + bounds.getHeight() - r.getY() - r.getHeight() : r.getY();
                child.setShape(new Rectangle2D.Double(x, y, r.getWidth(), r.getHeight()));
            }
        }
    }

    /**
     * Returns whether the layout orders the children along an axis, so that the vanishing point of
     * that axis applies; true for both axes.
     *
     * @param horizontal the x axis when true, the y axis otherwise
     */
    boolean isOrderedAlong(boolean horizontal, MutableTreeMapNode parent) {
        return true;
    }

    /**
     * Sets the shape of each child inside the bounds, the layout running from the top-left corner
     * toward the bottom-right one. The sizes of the children add up to the area of the bounds.
     */
    protected abstract void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children);

    /**
     * Returns where the index-th of count places in the order goes along an axis, from its start
     * (left or top): in order when the vanishing point is at the end (RIGHT or BOTTOM), reversed when
     * it is at the start (LEFT or TOP), from both ends inward when it is at the CENTER.
     */
    static int position(int index, int count, int vanishingPoint) {
        switch (vanishingPoint) {
            case LEFT:
            case TOP:
                return count - 1 - index;
            case CENTER:
                return index % 2 == 0 ? index / 2 : count - 1 - index / 2;
            default:
                return index;
        }
    }

    /**
     * Returns the level of a node (0 for the root, or for nodes of unknown type).
     */
    static int getLevel(MutableTreeMapNode node) {
        return node instanceof AbstractTreeMapNode ? ((AbstractTreeMapNode<?, ?, ?, ?, ?>) node).getLevel() : 0;
    }

    /**
     * Needs a rectangle.
     */
    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }
}
