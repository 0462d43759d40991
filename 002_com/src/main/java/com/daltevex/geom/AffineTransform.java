package com.daltevex.geom;

/**
 * An affine transform of the plane: x' = m00 x + m01 y + m02, y' = m10 x + m11 y + m12.
 */
public class AffineTransform {

    private final double m00, m10, m01, m11, m02, m12;

    /**
     * Creates the identity transform.
     */
    public AffineTransform() {
        this(1, 0, 0, 1, 0, 0);
    }

    /**
     * Creates a transform from its matrix entries, in the order of java.awt.geom.AffineTransform.
     */
    public AffineTransform(double m00, double m10, double m01, double m11, double m02, double m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
    }

    /**
     * Returns a translation.
     */
    public static AffineTransform getTranslateInstance(double tx, double ty) {
        return new AffineTransform(1, 0, 0, 1, tx, ty);
    }

    /**
     * Returns a scaling about the origin.
     */
    public static AffineTransform getScaleInstance(double sx, double sy) {
        return new AffineTransform(sx, 0, 0, sy, 0, 0);
    }

    /**
     * Copies the six matrix entries into matrix, in the order of the constructor (and of
     * java.awt.geom.AffineTransform.getMatrix, so new java.awt.geom.AffineTransform(matrix) converts it).
     */
    public void getMatrix(double[] matrix) {
        matrix[0] = m00;
        matrix[1] = m10;
        matrix[2] = m01;
        matrix[3] = m11;
        matrix[4] = m02;
        matrix[5] = m12;
    }

    /**
     * Transforms count points stored as x, y pairs in source into destination.
     */
    public void transform(double[] source, int sourceOffset, double[] destination, int destinationOffset, int count) {
        for (int i = 0; i < count; i++) {
            double x = source[sourceOffset + 2 * i];
            double y = source[sourceOffset + 2 * i + 1];
            destination[destinationOffset + 2 * i] = m00 * x + m01 * y + m02;
            destination[destinationOffset + 2 * i + 1] = m10 * x + m11 * y + m12;
        }
    }

    /**
     * Transforms a point into destination (a new point when null) and returns it.
     */
    public Point2D transform(Point2D source, Point2D destination) {
        if (destination == null) {
            destination = new Point2D.Double();
        }
        double x = source.getX();
        double y = source.getY();
        destination.setLocation(m00 * x + m01 * y + m02, m10 * x + m11 * y + m12);
        return destination;
    }

    /**
     * Returns the shape transformed by this transform.
     */
    public Shape createTransformedShape(Shape shape) {
        return shape.createTransformedShape(this);
    }

    /**
     * Tells whether this transform only scales and translates, so rectangles stay axis-aligned rectangles.
     */
    boolean isAxisAligned() {
        return m01 == 0 && m10 == 0;
    }

    @Override
    public String toString() {
        return "AffineTransform[[" + m00 + ", " + m01 + ", " + m02 + "], [" + m10 + ", " + m11 + ", " + m12 + "]]";
    }
}
