package com.daltevex.geom;

/**
 * A point with integer coordinates, such as a pixel.
 */
public class Point extends Point2D {

    public int x;
    public int y;

    /**
     * Creates the point (0, 0).
     */
    public Point() {
    }

    /**
     * Creates the point (x, y).
     */
    public Point(int x, int y) {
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

    /**
     * Moves this point to (x, y), rounded to the nearest integers.
     */
    @Override
    public void setLocation(double x, double y) {
        this.x = (int) Math.round(x);
        this.y = (int) Math.round(y);
    }
}
