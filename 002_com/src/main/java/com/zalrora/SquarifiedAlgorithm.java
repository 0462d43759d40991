package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The squarified layout (Bruls, Huizing and van Wijk): the children, in their given order, are cut
 * into strips along the shorter side of the remaining rectangle, each strip taking children while
 * that does not worsen its worst aspect ratio. The strips run from the corner opposite the
 * vanishing point toward it.
 */
public class SquarifiedAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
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
            int end = getStripEnd(children, start, side, scale);
            double sum = sumSizes(children, start, end) * scale;
            // The last strip takes all that is left, so that rounding leaves no gap.
            double thickness = end == count ? (column ? width : height) : side > 0 ? sum / side : 0;
            double position = column ? y : x;
            for (int i = start; i < end; i++) {
                double length = sum > 0 ? side * children[i].getSize() * scale / sum : (i == start ? side : 0);
                children[i].setShape(column
                        ? new Rectangle2D.Double(x, position, thickness, length)
                        : new Rectangle2D.Double(position, y, length, thickness));
                position += length;
            }
            if (column) {
                x += thickness;
                width = Math.max(0, width - thickness);
            } else {
                y += thickness;
                height = Math.max(0, height - thickness);
            }
            start = end;
        }
    }

    /**
     * Returns the end (exclusive) of the strip starting at start laid along a side: it takes
     * children while that does not worsen its worst aspect ratio.
     *
     * @param scale factor turning the sizes into areas
     */
    int getStripEnd(MutableTreeMapNode[] children, int start, double side, double scale) {
        double sum = 0;
        double max = 0;
        double min = Double.MAX_VALUE;
        double worst = Double.MAX_VALUE;
        int end = start;
        while (end < children.length) {
            double size = children[end].getSize() * scale;
            double next = worst(sum + size, Math.max(max, size), Math.min(min, size), side);
            if (end > start && next > worst) {
                break;
            }
            sum += size;
            max = Math.max(max, size);
            min = Math.min(min, size);
            worst = next;
            end++;
        }
        return end;
    }

    /**
     * Returns the worst aspect ratio of a strip along a side, its areas adding up to sum, the
     * largest being max and the smallest min.
     */
    static double worst(double sum, double max, double min, double side) {
        if (min <= 0 || sum <= 0 || side <= 0) {
            return Double.MAX_VALUE;
        }
        double side2 = side * side;
        double sum2 = sum * sum;
        return Math.max(side2 * max / sum2, sum2 / (side2 * min));
    }

    @Override
    public String toString() {
        return "Squarified";
    }
}
