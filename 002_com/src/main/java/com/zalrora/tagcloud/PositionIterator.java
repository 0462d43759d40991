package com.zalrora.tagcloud;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * The places a tag cloud tries for a word: points along a spiral out of the origin, its turns a
 * step apart and its points a step apart along it, stretched to the proportions of a shape so
 * that the cloud grows into them.
 */
public class PositionIterator {
    private final double stretchX;
    private final double stretchY;
    private double stepSize;
    private double radius;
    private double angle;

    /**
     * @param shape the shape whose proportions the spiral takes
     */
    public PositionIterator(Shape shape) {
        Rectangle2D bounds = shape.getBounds2D();
        double aspect = bounds.getWidth() > 0 && bounds.getHeight() > 0 ? bounds.getWidth() / bounds.getHeight() : 1;
        stretchX = Math.sqrt(aspect);
        stretchY = 1 / stretchX;
    }

    /**
     * Starts again from the origin with the given step.
     */
    public void resetIterator(double stepSize) {
        this.stepSize = stepSize;
        radius = 0;
        angle = 0;
    }

    /**
     * Doubles the step, from the current point on.
     */
    public void doubleStepSize() {
        stepSize *= 2;
    }

    /**
     * Moves one step along the spiral and stores the new point in position.
     */
    public void getNextPosition(Point2d position) {
        double turn = stepSize / Math.max(radius, stepSize);
        angle += turn;
        radius += stepSize * turn / (2 * Math.PI);
        position.x = radius * Math.cos(angle) * stretchX;
        position.y = radius * Math.sin(angle) * stretchY;
    }
}
