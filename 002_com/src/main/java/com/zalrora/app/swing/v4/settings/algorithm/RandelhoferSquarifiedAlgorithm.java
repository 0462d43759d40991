/*
 * Places sibling nodes as a squarified treemap inside the bounding rectangle of the given shape.
 * Children are sorted largest first and consumed greedily. Each strip takes nodes while adding one
 * more does not make the worst aspect ratio in the strip larger. The strip becomes a column when
 * the rectangle is at least as wide as it is tall, and a row otherwise. Each placed node gets its
 * rectangle through setShape.
 */
package com.zalrora.app.swing.v4.settings.algorithm;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.AbstractAlgorithm;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.TreeMapNode;
import com.zalrora.TreeMapWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/**
 * Squarified layout algorithm.
 */
class RandelhoferSquarifiedAlgorithm extends AbstractAlgorithm {

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        Rectangle2D.Double rect = new Rectangle2D.Double(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
        ArrayList<MutableTreeMapNode> remaining = new ArrayList<>(Arrays.asList(children));

        // The comparator returns -asc, which is +1, when c1 is smaller, so the list ends up in
        // descending size order. For sizes 2 and 5 the difference is -3, it returns 1, and 5 comes
        // first.
        Collections.sort(remaining, new Comparator<TreeMapNode>() {
            private int asc = -1;

            @Override
            public int compare(TreeMapNode c1, TreeMapNode c2) {
                double cmp = c1.getSize() - c2.getSize();
                return cmp < 0 ? -asc : cmp > 0 ? asc : 0;
            }
        });

        squarify(remaining, 0, rect);
        return false;
    }

    private void squarify(ArrayList<MutableTreeMapNode> nodes, int start, Rectangle2D.Double rect) {
        // Every column or row call returns an index greater than start, so the loop ends once all
        // nodes are placed.
        while (start < nodes.size()) {
            if (rect.getWidth() >= rect.getHeight()) {
                start = layoutColumn(nodes, start, rect);
            } else {
                start = layoutRow(nodes, start, rect);
            }
        }
    }

    /**
     * Fills a vertical strip at the left edge of rect. The strip width is its total weight divided
     * by the rectangle height, so sizes are treated as areas in the rectangle's units.
     */
    private int layoutColumn(ArrayList<MutableTreeMapNode> nodes, int start, Rectangle2D.Double rect) {
        double ratio = worstAspectRatio(nodes, start, start, rect.getHeight());
        double totalWeight = nodes.get(start).getSize();
        int to;
        for (to = start + 1; to < nodes.size(); to++) {
            double newRatio = worstAspectRatio(nodes, start, to, rect.getHeight());
            // Stops at the first node that makes the worst ratio grow, so that node starts the
            // next strip.
            if (newRatio > ratio) {
                break;
            }
            ratio = newRatio;
            totalWeight += nodes.get(to).getSize();
        }

        double nY = rect.getY();
        double nW = totalWeight / rect.getHeight(); // new width
        for (int i = start; i < to; i++) {
            MutableTreeMapNode node = nodes.get(i);
            // Each node's height is its size divided by the column width, and the nodes are
            // stacked from the top. With width 2, sizes 4 and 2 get heights 2 and 1.
            Rectangle2D.Double r = new Rectangle2D.Double(rect.getX(), nY, nW, node.getSize() / nW);
            node.setShape(r);
            nY += r.getHeight();
        }

        rect.setRect(rect.getX() + nW, rect.getY(), rect.getWidth() - nW, rect.getHeight());
        return to;
    }

    /**
     * Same greedy choice as the column case, measured against the width; the strip is laid along
     * the bottom edge of rect.
     */
    private int layoutRow(ArrayList<MutableTreeMapNode> nodes, int start, Rectangle2D.Double rect) {
        // find the end of the row
        double ratio = worstAspectRatio(nodes, start, start, rect.getWidth());
        double totalWeight = nodes.get(start).getSize();
        int to;
        for (to = start + 1; to < nodes.size(); to++) {
            double newRatio = worstAspectRatio(nodes, start, to, rect.getWidth());
            if (newRatio > ratio) {
                break;
            }
            ratio = newRatio;
            totalWeight += nodes.get(to).getSize();
        }

        // layout the row
        double nX = rect.getX();
        double nH = totalWeight / rect.getWidth(); // new height
        for (int i = start; i < to; i++) {
            MutableTreeMapNode node = nodes.get(i);
            // The row's top is the rectangle's bottom minus nH, and each width is size divided by
            // nH, placed left to right.
            Rectangle2D.Double r = new Rectangle2D.Double(nX, rect.getY() + rect.getHeight() - nH, node.getSize() / nH, nH);
            node.setShape(r);
            nX += r.getWidth();
        }

        // update rect for remaining space
        rect.setRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight() - nH);
        return to;
    }

    /**
     * Sums the sizes at inclusive indices from to to and returns the worse of the two extreme
     * ratios for a strip of side w. For w=2 and one node of size 4 the result is max(16/16,
     * 16/16)=1, a square. Adding a second node of size 4 gives max(16/64, 64/16)=4, so the strip
     * stops after the first. A zero size makes the second term infinite.
     */
    private double worstAspectRatio(ArrayList<MutableTreeMapNode> nodes, int from, int to, double w) {
        double s = 0;
        double rMax = -Double.MAX_VALUE;
        double rMin = Double.MAX_VALUE;
        for (int i = from; i <= to; i++) {
            double nodeWeight = nodes.get(i).getSize();
            s += nodeWeight;
            rMax = Math.max(rMax, nodeWeight);
            rMin = Math.min(rMin, nodeWeight);
        }
        return Math.max(w * w * rMax / (s * s), s * s / (w * w * rMin));
    }

    @Override
    public boolean isCompatible(Shape shape) {
        // Only rectangles are accepted, because the layout uses nothing but the shape's bounds.
        return (shape instanceof Rectangle2D);
    }

    String getName() {
        return "Squarified (Randelshofer)";
    }

    @Override
    public String toString() {
        return getName();
    }

}
