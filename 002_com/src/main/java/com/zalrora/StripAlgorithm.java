package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The strip layout (Bederson, Shneiderman and Wattenberg): the children, in their order, fill rows
 * stacked from the top, each row spanning the width and taking children while that does not worsen
 * the average aspect ratio of its rectangles. It keeps the order readable line by line.
 */
public class StripAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
        double width = bounds.getWidth();
        double total = sumSizes(children, 0, children.length);
        double scale = total > 0 ? width * bounds.getHeight() / total : 0;
        double y = bounds.getY();
        int start = 0;
        while (start < children.length) {
            int end = start + 1;
            double average = averageAspectRatio(children, start, end, width, scale);
            while (end < children.length) {
                double next = averageAspectRatio(children, start, end + 1, width, scale);
                if (next > average) {
                    break;
                }
                average = next;
                end++;
            }
            // The last row takes what is left, so that rounding leaves no gap.
            double height = end == children.length ? bounds.getY() + bounds.getHeight() - y : sumSizes(children, start, end) * scale / width;
            slice(new Rectangle2D.Double(bounds.getX(), y, width, height), children, start, end, true);
            y += height;
            start = end;
        }
    }

    /**
     * Returns the average aspect ratio of children[from..to[ laid as one row across the width.
     */
    private static double averageAspectRatio(MutableTreeMapNode[] children, int from, int to, double width, double scale) {
        double height = sumSizes(children, from, to) * scale / width;
        if (!(height > 0)) {
            return Double.MAX_VALUE;
        }
        double sum = 0;
        for (int i = from; i < to; i++) {
            double length = children[i].getSize() * scale / height;
            sum += length > 0 ? Math.max(length / height, height / length) : Double.MAX_VALUE;
        }
        return sum / (to - from);
    }

    @Override
    public String toString() {
        return "Strip";
    }
}
