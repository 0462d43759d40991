package com.zalrora;

import com.daltevex.geom.Shape;

/**
 * A pie chart: the children are sectors of the largest circle inside the shape, their angles
 * proportional to their sizes, clockwise from twelve o'clock in their given order.
 */
public class PieAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        double[] circle = Polygons.inscribedCircle(shape);
        double total = sumSizes(children, 0, children.length);
        double angle = -Math.PI / 2;
        for (MutableTreeMapNode child : children) {
            double extent = total > 0 ? 2 * Math.PI * child.getSize() / total : 0;
            child.setShape(Polygons.sector(circle[0], circle[1], 0, circle[2], angle, angle + extent));
            angle += extent;
        }
        return false;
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
        return "Pie";
    }
}
