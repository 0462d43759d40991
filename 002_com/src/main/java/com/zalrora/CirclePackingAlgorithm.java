package com.zalrora;

import com.daltevex.geom.Ellipse2D;
import com.daltevex.geom.Shape;

/**
 * Circle packing: the children are circles, their areas proportional to their sizes, packed
 * without overlap by the front-chain method (each circle in the given order is put tangent to two
 * circles of the outer chain, as near the center as possible), then scaled to fill the largest
 * circle inside the shape.
 */
public class CirclePackingAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        int n = children.length;
        double[] x = new double[n];
        double[] y = new double[n];
        double[] r = new double[n];
        for (int i = 0; i < n; i++) {
            r[i] = Math.sqrt(Math.max(0, children[i].getSize()) / Math.PI);
        }
        pack(x, y, r);
        fit(shape, children, x, y, r);
        return false;
    }

    /**
     * Places the circles of radii r around the origin without overlap.
     */
    static void pack(double[] x, double[] y, double[] r) {
        int n = r.length;
        if (n == 0) {
            return;
        }
        if (n == 1) {
            return;
        }
        x[0] = -r[1];
        x[1] = r[0];
        if (n == 2) {
            return;
        }
        place(x, y, r, 1, 0, 2);
        // The front chain as a circular doubly linked list of circle indices.
        int[] next = new int[n];
        int[] previous = new int[n];
        int a = 0, b = 1;
        next[0] = 1;
        next[1] = 2;
        next[2] = 0;
        previous[0] = 2;
        previous[1] = 0;
        previous[2] = 1;
        pack:
        for (int i = 3; i < n; i++) {
            place(x, y, r, a, b, i);
            // Looks for the nearest circle of the chain overlapping the new one, walking both ways.
            int j = next[b], k = previous[a];
            double sj = r[b], sk = r[a];
            do {
                if (sj <= sk) {
                    if (overlap(x, y, r, j, i)) {
                        b = j;
                        next[a] = b;
                        previous[b] = a;
                        i--;
                        continue pack;
                    }
                    sj += r[j];
                    j = next[j];
                } else {
                    if (overlap(x, y, r, k, i)) {
                        a = k;
                        next[a] = b;
                        previous[b] = a;
                        i--;
                        continue pack;
                    }
                    sk += r[k];
                    k = previous[k];
                }
            } while (j != next[k]);
            // Inserts the new circle between a and b, then restarts from the chain pair nearest the origin.
            previous[i] = a;
            next[i] = b;
            next[a] = i;
            previous[b] = i;
            b = i;
            double best = score(x, y, r, a, next[a]);
            for (int c = next[i]; c != b; c = next[c]) {
                double s = score(x, y, r, c, next[c]);
                if (s < best) {
                    a = c;
                    best = s;
                }
            }
            b = next[a];
        }
    }

    /**
     * Places circle c tangent to circles a and b, on the left of the way from a to b.
     */
    private static void place(double[] x, double[] y, double[] r, int b, int a, int c) {
        double dx = x[b] - x[a];
        double dy = y[b] - y[a];
        double d2 = dx * dx + dy * dy;
        if (d2 > 0) {
            double a2 = (r[a] + r[c]) * (r[a] + r[c]);
            double b2 = (r[b] + r[c]) * (r[b] + r[c]);
            if (a2 > b2) {
                double s = (d2 + b2 - a2) / (2 * d2);
                double t = Math.sqrt(Math.max(0, b2 / d2 - s * s));
                x[c] = x[b] - s * dx - t * dy;
                y[c] = y[b] - s * dy + t * dx;
            } else {
                double s = (d2 + a2 - b2) / (2 * d2);
                double t = Math.sqrt(Math.max(0, a2 / d2 - s * s));
                x[c] = x[a] + s * dx - t * dy;
                y[c] = y[a] + s * dy + t * dx;
            }
        } else {
            x[c] = x[a] + r[c];
            y[c] = y[a];
        }
    }

    private static boolean overlap(double[] x, double[] y, double[] r, int a, int b) {
        double dr = r[a] + r[b] - 1e-6 * (r[a] + r[b]);
        double dx = x[b] - x[a];
        double dy = y[b] - y[a];
        return dr > 0 && dr * dr > dx * dx + dy * dy;
    }

    /**
     * Returns the squared distance from the origin to the weighted middle of two chain circles.
     */
    private static double score(double[] x, double[] y, double[] r, int a, int b) {
        double ab = r[a] + r[b];
        if (ab == 0) {
            return x[a] * x[a] + y[a] * y[a];
        }
        double dx = (x[a] * r[b] + x[b] * r[a]) / ab;
        double dy = (y[a] * r[b] + y[b] * r[a]) / ab;
        return dx * dx + dy * dy;
    }

    /**
     * Scales the circles, with the circle enclosing them, into the largest circle inside the shape
     * and sets them as the children's shapes.
     */
    static void fit(Shape shape, MutableTreeMapNode[] children, double[] x, double[] y, double[] r) {
        double[] enclosing = enclose(x, y, r);
        double[] circle = Polygons.inscribedCircle(shape);
        double scale = enclosing[2] > 0 ? circle[2] / enclosing[2] : 0;
        for (int i = 0; i < children.length; i++) {
            double cx = circle[0] + (x[i] - enclosing[0]) * scale;
            double cy = circle[1] + (y[i] - enclosing[1]) * scale;
            double radius = r[i] * scale;
            children[i].setShape(new Ellipse2D.Double(cx - radius, cy - radius, 2 * radius, 2 * radius));
        }
    }

    /**
     * Returns {x, y, radius} of a small circle enclosing the circles: the center minimizing the
     * farthest reach, searched from the centroid with shrinking steps.
     */
    private static double[] enclose(double[] x, double[] y, double[] r) {
        double cx = 0, cy = 0;
        for (int i = 0; i < r.length; i++) {
            cx += x[i];
            cy += y[i];
        }
        cx /= Math.max(1, r.length);
        cy /= Math.max(1, r.length);
        double reach = reach(x, y, r, cx, cy);
        double step = reach / 2;
        while (step > 1e-9 * reach) {
            boolean moved = false;
            for (int d = 0; d < 8; d++) {
                double nx = cx + step * Math.cos(d * Math.PI / 4);
                double ny = cy + step * Math.sin(d * Math.PI / 4);
                double candidate = reach(x, y, r, nx, ny);
                if (candidate < reach) {
                    cx = nx;
                    cy = ny;
                    reach = candidate;
                    moved = true;
                }
            }
            if (!moved) {
                step /= 2;
            }
        }
        return new double[]{cx, cy, reach};
    }

    private static double reach(double[] x, double[] y, double[] r, double cx, double cy) {
        double max = 0;
        for (int i = 0; i < r.length; i++) {
            max = Math.max(max, Math.hypot(x[i] - cx, y[i] - cy) + r[i]);
        }
        return max;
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
        return "Circle Packing";
    }
}
