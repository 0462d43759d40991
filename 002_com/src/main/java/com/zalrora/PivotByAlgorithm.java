package com.zalrora;

import com.daltevex.geom.Rectangle2D;

/**
 * The ordered pivot layouts (Shneiderman and Wattenberg): a pivot child is chosen, the children
 * before it fill a part of the rectangle across its longer side, the pivot goes next to that part
 * with the run of following children that makes it squarest beside or below it, and the remaining
 * children fill the rest; each part is laid out the same way. The {@link Pivot} chooses the pivot.
 */
public class PivotByAlgorithm<N, Row, Column, Color, Font> extends RectangularAlgorithm<N, Row, Column, Color, Font> {

    /**
     * Chooses the pivot among children, named by its toString.
     */
    public interface Pivot {
        /**
         * Returns the index of the pivot in children[from..to[ (at least two children).
         */
        int getPivot(MutableTreeMapNode[] children, int from, int to);
    }

    /**
     * The pivot that splits the children into two runs of sizes as equal as possible.
     */
    public static class SplitSize implements Pivot {
        @Override
        public int getPivot(MutableTreeMapNode[] children, int from, int to) {
            double total = sumSizes(children, from, to);
            double before = 0;
            int pivot = from;
            double best = Double.MAX_VALUE;
            for (int i = from; i < to; i++) {
                double after = total - before - children[i].getSize();
                if (Math.abs(after - before) < best) {
                    best = Math.abs(after - before);
                    pivot = i;
                }
                before += children[i].getSize();
            }
            return pivot;
        }

        @Override
        public String toString() {
            return "Split Size";
        }
    }

    /**
     * The biggest child.
     */
    public static class Biggest implements Pivot {
        @Override
        public int getPivot(MutableTreeMapNode[] children, int from, int to) {
            int pivot = from;
            for (int i = from + 1; i < to; i++) {
                if (children[i].getSize() > children[pivot].getSize()) {
                    pivot = i;
                }
            }
            return pivot;
        }

        @Override
        public String toString() {
            return "Biggest";
        }
    }

    /**
     * The middle child.
     */
    public static class Middle implements Pivot {
        @Override
        public int getPivot(MutableTreeMapNode[] children, int from, int to) {
            return from + (to - from) / 2;
        }

        @Override
        public String toString() {
            return "Middle";
        }
    }

    private final Pivot pivot;

    public PivotByAlgorithm(Pivot pivot) {
        this.pivot = pivot;
    }

    @Override
    protected void layout(Rectangle2D bounds, MutableTreeMapNode parent, MutableTreeMapNode[] children) {
        layout(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight(), children, 0, children.length);
    }

    private void layout(double x, double y, double width, double height, MutableTreeMapNode[] children, int from, int to) {
        if (from == to) {
            return;
        }
        if (to - from == 1) {
            children[from].setShape(new Rectangle2D.Double(x, y, width, height));
            return;
        }
        int p = pivot.getPivot(children, from, to);
        double total = sumSizes(children, from, to);
        double before = sumSizes(children, from, p);
        double rest = total - before;
        double pivotSize = children[p].getSize();
        // Lengths across the longer side, breadths along the shorter one.
        boolean wide = width >= height;
        double length = wide ? width : height;
        double breadth = wide ? height : width;
        double beforeLength = total > 0 ? length * before / total : 0;
        double restLength = length - beforeLength;

        // The run after the pivot sharing its strip is the one making the pivot squarest.
        int end = p + 1;
        double best = Double.MAX_VALUE;
        double strip = 0;
        double pivotBreadth = breadth;
        double after = 0;
        for (int k = p + 1; k <= to; k++) {
            double candidateStrip = rest > 0 ? restLength * (pivotSize + after) / rest : 0;
            double candidateBreadth = pivotSize + after > 0 ? breadth * pivotSize / (pivotSize + after) : breadth;
            double ratio = candidateStrip > 0 && candidateBreadth > 0
                    ? Math.max(candidateStrip / candidateBreadth, candidateBreadth / candidateStrip) : Double.MAX_VALUE;
            if (ratio < best || k == p + 1) {
                best = ratio;
                end = k;
                strip = candidateStrip;
                pivotBreadth = candidateBreadth;
            }
            if (k < to) {
                after += children[k].getSize();
            }
        }

        if (wide) {
            layout(x, y, beforeLength, height, children, from, p);
            children[p].setShape(new Rectangle2D.Double(x + beforeLength, y, strip, pivotBreadth));
            layout(x + beforeLength, y + pivotBreadth, strip, height - pivotBreadth, children, p + 1, end);
            layout(x + beforeLength + strip, y, restLength - strip, height, children, end, to);
        } else {
            layout(x, y, width, beforeLength, children, from, p);
            children[p].setShape(new Rectangle2D.Double(x, y + beforeLength, pivotBreadth, strip));
            layout(x + pivotBreadth, y + beforeLength, width - pivotBreadth, strip, children, p + 1, end);
            layout(x, y + beforeLength + strip, width, restLength - strip, children, end, to);
        }
    }

    /**
     * Algorithms with the same kind of pivot are equal.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PivotByAlgorithm && ((PivotByAlgorithm<?, ?, ?, ?, ?>) o).pivot.getClass() == pivot.getClass();
    }

    @Override
    public int hashCode() {
        return pivot.getClass().hashCode();
    }

    @Override
    public String toString() {
        return "Pivot by " + pivot;
    }
}
