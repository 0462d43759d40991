package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * The squarified layout (Bruls, Huizing and van Wijk): the children, in their given order, are cut
 * into strips along the shorter side of the remaining rectangle, each strip taking children while
 * that does not worsen its worst aspect ratio. The strips run from the corner opposite the
 * vanishing point toward it.
 */
public class SquarifiedAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {
    private static final int LEFT = 2;
    private static final int TOP = 1;

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        double x = bounds.getX();
        double y = bounds.getY();
        double width = bounds.getWidth();
        double height = bounds.getHeight();
        int count = children.length;
        // Sizes are areas of the shape: the scale only corrects rounding when they do not quite add up.
        double total = sumSizes(children, 0, count);
        double scale = total > 0 ? width * height / total : 0;

        int start = 0;
        while (start < count) {
            boolean column = width >= height;
            double side = column ? height : width;
            int end = start + 1;
            double sum = children[start].getSize() * scale;
            double worst = worst(children, start, end, sum, side, scale);
            while (end < count) {
                double nextSum = sum + children[end].getSize() * scale;
                double next = worst(children, start, end + 1, nextSum, side, scale);
                if (next > worst) {
                    break;
                }
                sum = nextSum;
                worst = next;
                end++;
            }
            // The last strip takes all that is left, so that rounding leaves no gap.
            double thickness = end == count ? (column ? width : height) : side > 0 ? sum / side : 0;
            double position = column ? y : x;
            for (int i = start; i < end; i++) {
                double length = sum > 0 ? side * children[i].getSize() * scale / sum : (i == start ? side : 0);
                Rectangle2D.Double r = column
                        ? new Rectangle2D.Double(x, position, thickness, length)
                        : new Rectangle2D.Double(position, y, length, thickness);
                position += length;
                // Mirror the rectangle so that the layout runs toward the vanishing point.
                if (horizontalVanishingPoint == LEFT) {
                    r.x = 2 * bounds.getX() + bounds.getWidth() - r.x - r.width;
                }
                if (verticalVanishingPoint == TOP) {
                    r.y = 2 * bounds.getY() + bounds.getHeight() - r.y - r.height;
                }
                children[i].setShape(r);
            }
            if (column) {
                x += thickness;
                width = Math.max(0, width - thickness);
            } else {
                y += thickness;
                height = Math.max(0, height - thickness);
            }
            start = end;
            if (worker != null && worker.isCancelled()) {
                return false;
            }
        }
        return false;
    }

    /**
     * Returns the worst aspect ratio of children[from..to[ (scaled sizes adding up to sum) laid along a side.
     */
    private static double worst(MutableTreeMapNode[] children, int from, int to, double sum, double side, double scale) {
        double max = 0;
        double min = Double.MAX_VALUE;
        for (int i = from; i < to; i++) {
            double size = children[i].getSize() * scale;
            max = Math.max(max, size);
            min = Math.min(min, size);
        }
        if (min <= 0 || sum <= 0 || side <= 0) {
            return Double.MAX_VALUE;
        }
        double side2 = side * side;
        double sum2 = sum * sum;
        return Math.max(side2 * max / sum2, sum2 / (side2 * min));
    }

    /**
     * Needs a rectangle.
     */
    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    @Override
    public String toString() {
        return "Squarified";
    }
}
