package com.zalrora;

import com.daltevex.geom.Shape;

/**
 * Circles on concentric rings: the children are circles, their areas proportional to their sizes;
 * the first one is at the center and the others, in their given order, go clockwise from twelve
 * o'clock around it, ring after ring, each ring taking circles while they fit without overlap.
 * The whole is scaled to fill the largest circle inside the shape.
 */
public class CircularAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        int n = children.length;
        double[] x = new double[n];
        double[] y = new double[n];
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = Math.sqrt(Math.max(0, children[i].getSize()) / Math.PI);
        }
        double[] angles = new double[n];
        double outer = n > 0 ? r[0] : 0;
        int start = 1;
        while (start < n) {
            // Grows the ring while the next circle fits; its radius leaves room for its biggest circle.
            int end = start + 1;
            double radius = outer + r[start];
            place(r, angles, start, end, radius);
            while (end < n) {
                double candidate = Math.max(radius, outer + r[end]);
                if (!place(r, angles, start, end + 1, candidate)) {
                    break;
                }
                radius = candidate;
                end++;
            }
            place(r, angles, start, end, radius);
            spread(r, angles, start, end, radius);
            double thickness = 0;
            for (int i = start; i < end; i++) {
                x[i] = radius * Math.cos(angles[i] - Math.PI / 2);
                y[i] = radius * Math.sin(angles[i] - Math.PI / 2);
                thickness = Math.max(thickness, r[i]);
            }
            outer = radius + thickness;
            start = end;
            if (worker != null && worker.isCancelled()) {
                return false;
            }
        }
        CirclePackingAlgorithm.fit(shape, children, x, y, r);
        return false;
    }

    /**
     * Returns the angle two touching circles take on a ring, or NaN when they cannot both be on it.
     */
    private static double separation(double r1, double r2, double radius) {
        double sine = (r1 + r2) / (2 * radius);
        return sine <= 1 ? 2 * Math.asin(sine) : Double.NaN;
    }

    /**
     * Puts the circles from..to on a ring, each at the first angle clear of the ones before it,
     * and tells whether the last one also keeps clear of the first ones round the ring.
     */
    private static boolean place(double[] r, double[] angles, int from, int to, double radius) {
        double biggest = 0;
        for (int i = from; i < to; i++) {
            biggest = Math.max(biggest, r[i]);
        }
        for (int i = from; i < to; i++) {
            double reach = separation(biggest, r[i], radius);
            if (Double.isNaN(reach)) {
                return false;
            }
            angles[i] = 0;
            for (int j = i - 1; j >= from && angles[j] + reach > angles[i]; j--) {
                angles[i] = Math.max(angles[i], angles[j] + separation(r[j], r[i], radius));
            }
        }
        int last = to - 1;
        double reach = separation(biggest, r[last], radius);
        for (int j = from; j < last && angles[j] + 2 * Math.PI - angles[last] < reach; j++) {
            if (angles[j] + 2 * Math.PI - angles[last] < separation(r[j], r[last], radius)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stretches the angles of a full ring so that its gap is shared between all its circles.
     */
    private static void spread(double[] r, double[] angles, int from, int to, double radius) {
        int last = to - 1;
        if (last == from) {
            return;
        }
        // Every pair must keep clear round the ring too: 2 pi - stretch * (angle difference) >= separation.
        double stretch = Double.MAX_VALUE;
        for (int j = from; j < last; j++) {
            for (int k = j + 1; k < to; k++) {
                stretch = Math.min(stretch, (2 * Math.PI - separation(r[j], r[k], radius)) / (angles[k] - angles[j]));
            }
        }
        for (int i = from; i < to; i++) {
            angles[i] *= Math.max(1, stretch);
        }
    }

    /**
     * Returns false: circles leave gaps.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Circular";
    }
}
