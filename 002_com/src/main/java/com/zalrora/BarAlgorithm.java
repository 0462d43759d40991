package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * The bar chart layout: each child is a bar in a slot of equal width, its length in proportion to
 * its size, the biggest child reaching across the whole rectangle. Vertical bars stand side by side
 * on the bottom, ordered toward the horizontal vanishing point; horizontal bars start at the left,
 * stacked toward the vertical vanishing point.
 */
public class BarAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    /**
     * Direction of the bars.
     */
    public enum Orientation {
        Horizontal, Vertical
    }

    private final double gap;
    private final Orientation orientation;

    /**
     * @param gap         share of each slot left empty between the bars (0 to 1)
     * @param orientation direction of the bars
     */
    public BarAlgorithm(double gap, Orientation orientation) {
        this.gap = gap;
        this.orientation = orientation;
    }

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        boolean vertical = orientation == Orientation.Vertical;
        double max = 0;
        for (MutableTreeMapNode child : children) {
            max = Math.max(max, child.getSize());
        }
        double slot = (vertical ? bounds.getWidth() : bounds.getHeight()) / children.length;
        double length = vertical ? bounds.getHeight() : bounds.getWidth();
        for (int i = 0; i < children.length; i++) {
            double start = RectangularAlgorithm.position(i, children.length, vertical ? horizontalVanishingPoint : verticalVanishingPoint) * slot + slot * gap / 2;
            double bar = max > 0 ? length * children[i].getSize() / max : 0;
            children[i].setShape(vertical
                    ? new Rectangle2D.Double(bounds.getX() + start, bounds.getY() + length - bar, slot * (1 - gap), bar)
                    : new Rectangle2D.Double(bounds.getX(), bounds.getY() + start, bar, slot * (1 - gap)));
        }
        return false;
    }

    /**
     * Needs a rectangle.
     */
    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    /**
     * Returns false: the bars leave room around them.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Bar Chart";
    }
}
