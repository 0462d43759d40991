package com.zalrora;

/**
 * The squarified layout with squarer rectangles: each strip takes the number of children giving it
 * the best worst aspect ratio over every possible length, rather than stopping at the first child
 * that makes it worse, which helps when the children are not ordered by size.
 */
public class SquarifiedPlusAlgorithm<N, Row, Column, Color, Font> extends SquarifiedAlgorithm<N, Row, Column, Color, Font> {

    @Override
    int getStripEnd(MutableTreeMapNode[] children, int start, double side, double scale) {
        double sum = 0;
        double max = 0;
        double min = Double.MAX_VALUE;
        double best = Double.MAX_VALUE;
        int bestEnd = start + 1;
        for (int end = start; end < children.length; end++) {
            double size = children[end].getSize() * scale;
            sum += size;
            max = Math.max(max, size);
            min = Math.min(min, size);
            double worst = worst(sum, max, min, side);
            if (worst < best) {
                best = worst;
                bestEnd = end + 1;
            }
            // The strip only gets thicker relative to its smallest child: no longer strip does better.
            if (min > 0 && side > 0 && sum * sum / (side * side * min) >= best) {
                break;
            }
        }
        return bestEnd;
    }

    @Override
    public String toString() {
        return "Squarified+";
    }
}
