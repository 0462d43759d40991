/*
 * Gives labelings a display name and decides whether a header band is reserved above the children.
 * It also offers a static helper that measures a shape's area. getHeaderHeight turns a font size
 * into the band's height. getArea walks a shape's outline and sums shoelace cross products,
 * splitting cubic curves into chords.
 */
package com.zalrora;

import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * Base of the labelings: a name, and whether the header has a band of its own above the children.
 */
public abstract class AbstractLabeling implements Labeling {
    /**
     * The number of chords each cubic segment is split into when its area is measured.
     */
    private static final int CUBIC_STEPS = 8;

    private final String name;
    private final boolean headerBand;

    protected AbstractLabeling(String name, boolean headerBand) {
        this.name = name;
        this.headerBand = headerBand;
    }

    @Override
    public double getHeaderHeight(double fontSize) {
        // The band is 1.3 times the font size rounded up, plus 2, so a 12-point font gives
        // ceil(15.6) + 2 = 18. Labelings without a band reserve 0.
        return headerBand ? Math.ceil(fontSize * 1.3) + 2 : 0;
    }

    @Override
    public String toString() {
        return name;
    }

    /**
     * Returns the signed area of a shape (shoelace formula over its outline, curves flattened); 0 for null.
     */
    public static double getArea(Shape shape) {
        if (shape == null) {
            return 0;
        }
        // Rectangles are measured directly from width and height, skipping the outline walk.
        if (shape instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) shape;
            return r.getWidth() * r.getHeight();
        }
        double area = 0;
        double startX = 0, startY = 0, x = 0, y = 0;
        double[] coords = new double[6];
        for (PathIterator iterator = shape.getPathIterator(null); !iterator.isDone(); iterator.next()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    // A move closes the previous subpath by adding the term for its closing edge.
                    // At the first move x, y, startX and startY are all 0, so that term is 0.
                    area += x * startY - startX * y;
                    startX = x = coords[0];
                    startY = y = coords[1];
                    break;
                case PathIterator.SEG_LINETO:
                    area += x * coords[1] - coords[0] * y;
                    x = coords[0];
                    y = coords[1];
                    break;
                case PathIterator.SEG_CUBICTO:
                    double x0 = x, y0 = y;
                    // The curve is sampled at t = 1/8, 2/8, … 1 with the cubic Bernstein form.
                    // Each sample is joined to the one before by a chord term.
                    for (int i = 1; i <= CUBIC_STEPS; i++) {
                        double t = (double) i / CUBIC_STEPS;
                        double u = 1 - t;
                        double nx = u * u * u * x0 + 3 * u * u * t * coords[0] + 3 * u * t * t * coords[2] + t * t * t * coords[4];
                        double ny = u * u * u * y0 + 3 * u * u * t * coords[1] + 3 * u * t * t * coords[3] + t * t * t * coords[5];
                        area += x * ny - nx * y;
                        x = nx;
                        y = ny;
                    }
                    break;
                case PathIterator.SEG_CLOSE:
                    area += x * startY - startX * y;
                    // After a close the current point is back at the start, so the term added
                    // after the loop is 0 for a closed path.
                    x = startX;
                    y = startY;
                    break;
                default:
                    break;
            }
        }
        // This adds the closing edge of a last subpath left open. The sign follows the direction
        // of the outline. For the unit square (0,0), (1,0), (1,1), (0,1), closed, the terms are 0,
        // 0, 1, 1, 0, so the sum is 2 and the area is 1.
        area += x * startY - startX * y;
        return area / 2;
    }
}
