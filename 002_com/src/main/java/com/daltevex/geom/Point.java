package com.daltevex.geom;

/**
 * A point with integer coordinates, such as a pixel.
 */
public class Point extends Point2D {

    public int x;
    public int y;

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
}
