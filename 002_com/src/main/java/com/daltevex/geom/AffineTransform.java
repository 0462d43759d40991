package com.daltevex.geom;

/**
 * An affine transform of the plane: x' = m00 x + m01 y + m02, y' = m10 x + m11 y + m12.
 */
public class AffineTransform {

    private final double m00, m10, m01, m11, m02, m12;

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
