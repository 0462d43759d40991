package com.daltevex.geom;

/**
 * A point of the plane.
 */
public abstract class Point2D {

    /**
     * Returns the x coordinate.
     */
    public abstract double getX();

    /**
     * Returns the y coordinate.
     */
    public abstract double getY();

    @Override
    public boolean equals(Object o) {
        return o instanceof Point2D && getX() == ((Point2D) o).getX() && getY() == ((Point2D) o).getY();
    }

    @Override
    public int hashCode() {
        return 31 * java.lang.Double.hashCode(getX()) + java.lang.Double.hashCode(getY());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + getX() + ", " + getY() + "]";
    }

    /**
     * A point with double coordinates.
     */
    public static class Double extends Point2D {

        public double x;
        public double y;

        /**
         * Creates the point (x, y).
         */
        public Double(double x, double y) {
            this.x = x;
            this.y = y;
        }

        @Override
        public double getX() {
            return x;
        }

        @Override
        public double getY() {
            return y;
        }
    }
}
