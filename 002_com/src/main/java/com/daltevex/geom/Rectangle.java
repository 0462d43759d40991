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
     * Creates an empty rectangle at (0, 0).
     */
    public Rectangle() {
    }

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

    /**
     * Sets this rectangle to the smallest integer rectangle enclosing the given one.
     */
    @Override
    public void setRect(double x, double y, double width, double height) {
        this.x = (int) Math.floor(x);
        this.y = (int) Math.floor(y);
        this.width = (int) Math.ceil(x + width) - this.x;
        this.height = (int) Math.ceil(y + height) - this.y;
    }
}
