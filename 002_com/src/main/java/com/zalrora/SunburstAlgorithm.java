package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * A sunburst: the whole subtree is laid out at once in the largest circle inside the shape, one
 * ring per level around a center disk left to the parent. Each node's angle is its share of its
 * parent's angle (children by their sizes, clockwise from twelve o'clock; deeper levels by their
 * weights). A node's shape runs from its ring to the outer edge, so that it holds its descendants;
 * its nested shape is the part beyond its ring.
 */
public class SunburstAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    /**
     * Lays out the children and all their descendants, and returns true.
     */
    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        double[] circle = Polygons.inscribedCircle(shape);
        int depth = 1;
        for (MutableTreeMapNode child : children) {
            depth = Math.max(depth, 1 + height(child));
        }
        double ring = circle[2] / (depth + 1);
        double total = sumSizes(children, 0, children.length);
        double angle = -Math.PI / 2;
        for (MutableTreeMapNode child : children) {
            double extent = total > 0 ? 2 * Math.PI * child.getSize() / total : 0;
            layout(child, 1, angle, angle + extent, circle, ring);
            angle += extent;
        }
        return true;
    }

    /**
     * Sets the shape of a node of a level between two angles, then lays out its children.
     */
    private static void layout(MutableTreeMapNode node, int level, double from, double to, double[] circle, double ring) {
        node.setShape(Polygons.sector(circle[0], circle[1], level * ring, circle[2], from, to));
        if (!(node instanceof AbstractTreeMapNode) || node.hasNoChildren()) {
            return;
        }
        AbstractTreeMapNode<?, ?, ?, ?, ?> group = (AbstractTreeMapNode<?, ?, ?, ?, ?>) node;
        group.setNestedShape(Polygons.sector(circle[0], circle[1], (level + 1) * ring, circle[2], from, to));
        double total = 0;
        for (AbstractTreeMapNode<?, ?, ?, ?, ?> child : group.getChildren()) {
            total += child.getWeight();
        }
        double angle = from;
        for (AbstractTreeMapNode<?, ?, ?, ?, ?> child : group.getChildren()) {
            if (child.getWeight() <= 0) {
                hide(child, circle);
                continue;
            }
            double share = child.getWeight() / total;
            child.setSize(group.getSize() * share);
            layout(child, level + 1, angle, angle + (to - from) * share, circle, ring);
            angle += (to - from) * share;
        }
    }

    /**
     * Gives a node without weight, and its subtree, an empty shape at the center.
     */
    private static void hide(AbstractTreeMapNode<?, ?, ?, ?, ?> node, double[] circle) {
        node.setShape(new Rectangle2D.Double(circle[0], circle[1], 0, 0));
        node.setSize(0);
        node.setNestedShape(null);
        for (AbstractTreeMapNode<?, ?, ?, ?, ?> child : node.getChildren()) {
            hide(child, circle);
        }
    }

    /**
     * Returns the number of levels below a node (0 for a leaf).
     */
    private static int height(TreeMapNode node) {
        int height = 0;
        if (node instanceof AbstractTreeMapNode) {
            for (AbstractTreeMapNode<?, ?, ?, ?, ?> child : ((AbstractTreeMapNode<?, ?, ?, ?, ?>) node).getChildren()) {
                height = Math.max(height, 1 + height(child));
            }
        }
        return height;
    }

    /**
     * Returns false: the circle leaves the corners of the shape empty.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Sunburst";
    }
}
