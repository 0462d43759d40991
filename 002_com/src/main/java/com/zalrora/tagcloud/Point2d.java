package com.zalrora.tagcloud;

/**
 * A mutable point of a tag cloud's layout.
 */
public class Point2d {
    public double x;
    public double y;

    public Point2d(double x, double y) {
        this.x = x;
        this.y = y;
    }
}
