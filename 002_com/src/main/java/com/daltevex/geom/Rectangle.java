package com.daltevex.geom;

/**
 * A rectangle with integer coordinates, such as a block of pixels.
 */
public class Rectangle extends Rectangle2D {

    public int x;
    public int y;
    public int width;
    public int height;

    /**
     * Creates a rectangle from its top-left corner and size.
     */
    public Rectangle(int x, int y, int width, int height) {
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
