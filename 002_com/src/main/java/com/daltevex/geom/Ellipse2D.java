package com.daltevex.geom;

/**
 * An axis-aligned ellipse (a circle when its bounds are square) given by its bounding rectangle.
 */
public abstract class Ellipse2D implements Shape {

    /** Distance of the control points of a cubic curve approximating a quarter circle of radius 1. */
    private static final double KAPPA = 0.5522847498307936;

    /**
     * Returns the x coordinate of the left side of the bounds.
     */
    public abstract double getX();

    /**
     * Returns the y coordinate of the top side of the bounds.
     */
    public abstract double getY();

    /**
     * Returns the width of the bounds.
     */
    public abstract double getWidth();

    /**
     * Returns the height of the bounds.
     */
    public abstract double getHeight();

    @Override
    public Rectangle2D getBounds2D() {
        return new Rectangle2D.Double(getX(), getY(), getWidth(), getHeight());
    }

    @Override
    public boolean contains(double x, double y) {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return false;
        }
        double dx = (x - getX()) / getWidth() - 0.5;
        double dy = (y - getY()) / getHeight() - 0.5;
        return dx * dx + dy * dy < 0.25;
    }

    /**
     * Returns the transformed ellipse: an ellipse when the transform only scales and translates, a path otherwise.
     */
    @Override
    public Shape createTransformedShape(AffineTransform transform) {
        if (!transform.isAxisAligned()) {
            return GeneralPath.of(getPathIterator(transform));
        }
        double[] corners = {getX(), getY(), getX() + getWidth(), getY() + getHeight()};
        transform.transform(corners, 0, corners, 0, 2);
        return new Double(Math.min(corners[0], corners[2]), Math.min(corners[1], corners[3]),
                Math.abs(corners[2] - corners[0]), Math.abs(corners[3] - corners[1]));
    }

    /**
     * Returns the outline as four cubic curves.
     */
    @Override
    public PathIterator getPathIterator(AffineTransform transform) {
        double rx = getWidth() / 2;
        double ry = getHeight() / 2;
        double cx = getX() + rx;
        double cy = getY() + ry;
        double kx = KAPPA * rx;
        double ky = KAPPA * ry;
        GeneralPath path = new GeneralPath(PathIterator.WIND_NON_ZERO);
        path.moveTo(cx + rx, cy);
        path.curveTo(cx + rx, cy + ky, cx + kx, cy + ry, cx, cy + ry);
        path.curveTo(cx - kx, cy + ry, cx - rx, cy + ky, cx - rx, cy);
        path.curveTo(cx - rx, cy - ky, cx - kx, cy - ry, cx, cy - ry);
        path.curveTo(cx + kx, cy - ry, cx + rx, cy - ky, cx + rx, cy);
        path.closePath();
        return path.getPathIterator(transform);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[x=" + getX() + ", y=" + getY() + ", w=" + getWidth() + ", h=" + getHeight() + "]";
    }

    /**
     * An ellipse with double coordinates.
     */
    public static class Double extends Ellipse2D {

        public double x;
        public double y;
        public double width;
        public double height;

        /**
         * Creates the ellipse inside the rectangle (x, y, width, height).
         */
        public Double(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }

        @Override
        public double getWidth() {
            return width;
        }

        @Override
        public double getHeight() {
            return height;
        }
    }
}
