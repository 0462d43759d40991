/*
 * Adapts a platform-neutral shape to java.awt.Shape so that Java2D can draw it and test it. Bounds
 * and point tests go straight to the wrapped shape. The rectangle tests copy the outline into a
 * Path2D.Double, reading it through getPathIterator. getPathIterator wraps the neutral iterator in
 * the nested Iterator, which applies the transform to each segment; the flattening variant puts a
 * FlatteningPathIterator on top of it.
 */
package com.zalrora.swing.crossplatform;

import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Shape;

import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.FlatteningPathIterator;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A platform-neutral shape (com.daltevex.geom) seen as a Java2D shape.
 */
public class ShapeShape implements java.awt.Shape {

    private final Shape shape;

    public ShapeShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public Rectangle getBounds() {
        return getBounds2D().getBounds();
    }

    @Override
    public Rectangle2D getBounds2D() {
        com.daltevex.geom.Rectangle2D b = shape.getBounds2D();
        return new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight());
    }

    @Override
    public boolean contains(double x, double y) {
        return shape.contains(x, y);
    }

    @Override
    public boolean contains(Point2D p) {
        return shape.contains(p.getX(), p.getY());
    }

    @Override
    public boolean intersects(double x, double y, double w, double h) {
        // A new path is built from the whole outline on every call, so the cost of the test grows
        // with the number of segments.
        return new Path2D.Double(this).intersects(x, y, w, h);
    }

    @Override
    public boolean intersects(Rectangle2D r) {
        return intersects(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public boolean contains(double x, double y, double w, double h) {
        return new Path2D.Double(this).contains(x, y, w, h);
    }

    @Override
    public boolean contains(Rectangle2D r) {
        return contains(r.getX(), r.getY(), r.getWidth(), r.getHeight());
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(AffineTransform at) {
        // The neutral iterator is asked for untransformed points, because the transform is applied
        // later, segment by segment, in currentSegment.
        return new Iterator(shape.getPathIterator(null), at);
    }

    @Override
    public java.awt.geom.PathIterator getPathIterator(AffineTransform at, double flatness) {
        return new FlatteningPathIterator(getPathIterator(at), flatness);
    }

    /**
     * Reads the outline of the neutral shape (its segment types have the Java2D values), transforming its points.
     */
    private static final class Iterator implements java.awt.geom.PathIterator {
        private final PathIterator iterator;
        private final AffineTransform transform;
        /**
         * Scratch buffer for the float reads; six doubles hold the three points of a cubic
         * segment.
         */
        private final double[] coords = new double[6];

        Iterator(PathIterator iterator, AffineTransform transform) {
            this.iterator = iterator;
            this.transform = transform;
        }

        @Override
        public int getWindingRule() {
            return iterator.getWindingRule();
        }

        @Override
        public boolean isDone() {
            return iterator.isDone();
        }

        @Override
        public void next() {
            iterator.next();
        }

        @Override
        public int currentSegment(double[] result) {
            int type = iterator.currentSegment(result);
            if (transform != null) {
                // Only the points the segment has are transformed, in place: a quad moves 2 points
                // (values 0 to 3), and a close has none.
                transform.transform(result, 0, result, 0, points(type));
            }
            return type;
        }

        @Override
        public int currentSegment(float[] result) {
            // Reads through the double variant so the transform is applied once, then narrows the
            // values to float.
            int type = currentSegment(coords);
            // Copies two values per point, for example 6 for a cubic and none for a close.
            for (int i = 0; i < 2 * points(type); i++) {
                result[i] = (float) coords[i];
            }
            return type;
        }

        private static int points(int type) {
            switch (type) {
                case SEG_MOVETO:
                case SEG_LINETO:
                    return 1;
                case SEG_QUADTO:
                    return 2;
                case SEG_CUBICTO:
                    return 3;
                // SEG_CLOSE and any unknown type fall here and count as zero points.
                default:
                    return 0;
            }
        }
    }
}
