package com.daltevex.geom;

/**
 * Iterates over the segments of a shape outline. The constants have the values of java.awt.geom.PathIterator,
 * so an outline converts to AWT one to one. Quadratic curves are given as cubic ones.
 */
public interface PathIterator {

    /** Winding rule: a point is inside when a ray from it crosses the outline an odd number of times. */
    int WIND_EVEN_ODD = 0;
    /** Winding rule: a point is inside when the outline winds around it a non-zero number of times. */
    int WIND_NON_ZERO = 1;

    /** Starts a new subpath at one point. */
    int SEG_MOVETO = 0;
    /** A line to one point. */
    int SEG_LINETO = 1;
    /** A cubic curve through two control points to one point. */
    int SEG_CUBICTO = 3;
    /** Closes the current subpath. */
    int SEG_CLOSE = 4;

    /**
     * Returns the winding rule of the outline.
     */
    int getWindingRule();

    /**
     * Tells whether every segment has been read.
     */
    boolean isDone();

    /**
     * Moves to the next segment.
     */
    void next();

    /**
     * Copies the points of the current segment into coords (up to 6 values) and returns its type.
     */
    int currentSegment(double[] coords);
}
