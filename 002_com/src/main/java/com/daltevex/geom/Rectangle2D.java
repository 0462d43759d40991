package com.daltevex.geom;

/**
 * An axis-aligned rectangle given by its top-left corner, width and height.
 */
public abstract class Rectangle2D implements Shape {

    /**
     * Returns the x coordinate of the left side.
     */
    public abstract double getX();

    /**
     * Returns the y coordinate of the top side.
     */
    public abstract double getY();

    /**
     * Returns the width.
     */
    public abstract double getWidth();

    /**
     * Returns the height.
     */
    public abstract double getHeight();

    public double getMinX() {
        return getX();
    }

    public double getMinY() {
        return getY();
    }

    public double getMaxX() {
        return getX() + getWidth();
    }

    public double getMaxY() {
        return getY() + getHeight();
    }

    public double getCenterX() {
        return getX() + getWidth() / 2;
    }

    public double getCenterY() {
        return getY() + getHeight() / 2;
    }

    /**
     * Tells whether this rectangle has no area.
     */
    public boolean isEmpty() {
        return !(getWidth() > 0 && getHeight() > 0);
    }

    @Override
    public boolean contains(double x, double y) {
        return x >= getX() && y >= getY() && x < getMaxX() && y < getMaxY();
    }

    /**
     * Tells whether the rectangle (x, y, width, height) lies entirely inside this one.
     */
    public boolean contains(double x, double y, double width, double height) {
        return !isEmpty() && width > 0 && height > 0
                && x >= getX() && y >= getY() && x + width <= getMaxX() && y + height <= getMaxY();
    }

    /**
     * Returns the smallest integer rectangle enclosing this one.
     */
    @Override
    public Rectangle getBounds() {
        int x = (int) Math.floor(getX());
        int y = (int) Math.floor(getY());
        return new Rectangle(x, y, (int) Math.ceil(getMaxX()) - x, (int) Math.ceil(getMaxY()) - y);
    }

    @Override
    public Rectangle2D getBounds2D() {
        return new Double(getX(), getY(), getWidth(), getHeight());
    }

    /**
     * Returns the transformed rectangle: a rectangle when the transform only scales and translates, a path otherwise.
     */
    @Override
    public Shape createTransformedShape(AffineTransform transform) {
        if (!transform.isAxisAligned()) {
            return GeneralPath.of(getPathIterator(transform));
        }
        double[] corners = {getX(), getY(), getMaxX(), getMaxY()};
        transform.transform(corners, 0, corners, 0, 2);
        return new Double(Math.min(corners[0], corners[2]), Math.min(corners[1], corners[3]),
                Math.abs(corners[2] - corners[0]), Math.abs(corners[3] - corners[1]));
    }

    @Override
    public PathIterator getPathIterator(AffineTransform transform) {
        GeneralPath path = new GeneralPath(PathIterator.WIND_NON_ZERO);
        path.moveTo(getX(), getY());
        path.lineTo(getMaxX(), getY());
        path.lineTo(getMaxX(), getMaxY());
        path.lineTo(getX(), getMaxY());
        path.closePath();
        return path.getPathIterator(transform);
    }

    /**
     * Two rectangles are equal when their corners and sizes are.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Rectangle2D)) {
            return false;
        }
        Rectangle2D r = (Rectangle2D) o;
        return getX() == r.getX() && getY() == r.getY() && getWidth() == r.getWidth() && getHeight() == r.getHeight();
    }

    @Override
    public int hashCode() {
        int hash = java.lang.Double.hashCode(getX());
        hash = 31 * hash + java.lang.Double.hashCode(getY());
        hash = 31 * hash + java.lang.Double.hashCode(getWidth());
        return 31 * hash + java.lang.Double.hashCode(getHeight());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[x=" + getX() + ", y=" + getY() + ", w=" + getWidth() + ", h=" + getHeight() + "]";
    }

    /**
     * A rectangle with double coordinates.
     */
    public static class Double extends Rectangle2D {

        public double x;
        public double y;
        public double width;
        public double height;

        /**
         * Creates an empty rectangle at (0, 0).
         */
        public Double() {
        }

        /**
         * Creates a rectangle from its top-left corner and size.
         */
        public Double(double x, double y, double width, double height) {
            setRect(x, y, width, height);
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

        /**
         * Sets the corner and size of this rectangle.
         */
        public void setRect(double x, double y, double width, double height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }
    }
}
