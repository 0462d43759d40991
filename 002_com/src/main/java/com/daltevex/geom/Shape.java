package com.daltevex.geom;

/**
 * A platform-neutral geometric shape, such as the area of a treemap node.
 */
public interface Shape {

    /**
     * Returns the smallest integer rectangle enclosing this shape.
     */
    default Rectangle getBounds() {
        return getBounds2D().getBounds();
    }

    /**
     * Returns a rectangle enclosing this shape.
     */
    Rectangle2D getBounds2D();

    /**
     * Tells whether the point (x, y) lies inside this shape.
     */
    boolean contains(double x, double y);

    /**
     * Tells whether the point lies inside this shape.
     */
    default boolean contains(Point2D point) {
        return contains(point.getX(), point.getY());
    }

    /**
     * Returns this shape transformed by the given transform.
     */
    Shape createTransformedShape(AffineTransform transform);

    /**
     * Returns an iterator over the outline of this shape, transformed by the given transform (none when null).
     */
    PathIterator getPathIterator(AffineTransform transform);
}
