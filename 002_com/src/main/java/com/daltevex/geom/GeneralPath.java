package com.daltevex.geom;

import java.util.Arrays;

/**
 * A general outline made of lines and curves, in one or more subpaths: polygons, sectors, text outlines.
 * Quadratic curves are kept as the equivalent cubic curves.
 */
public class GeneralPath implements Shape {

    /** Line pieces used for one cubic curve when testing containment. */
    private static final int CURVE_STEPS = 16;

    private final int windingRule;
    private byte[] types = new byte[8];
    private double[] coords = new double[24];
    private int typeCount;
    private int coordCount;
    private double currentX;
    private double currentY;

    /**
     * Creates an empty path with the non-zero winding rule.
     */
    public GeneralPath() {
        this(PathIterator.WIND_NON_ZERO);
    }

    /**
     * Creates an empty path with the given winding rule (PathIterator.WIND_EVEN_ODD or WIND_NON_ZERO).
     */
    public GeneralPath(int windingRule) {
        this.windingRule = windingRule;
    }

    /**
     * Copies the outline an iterator gives into a new path.
     */
    static GeneralPath of(PathIterator iterator) {
        GeneralPath path = new GeneralPath(iterator.getWindingRule());
        double[] c = new double[6];
        for (; !iterator.isDone(); iterator.next()) {
            switch (iterator.currentSegment(c)) {
                case PathIterator.SEG_MOVETO -> path.moveTo(c[0], c[1]);
                case PathIterator.SEG_LINETO -> path.lineTo(c[0], c[1]);
                case PathIterator.SEG_CUBICTO -> path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                default -> path.closePath();
            }
        }
        return path;
    }

    /**
     * Starts a new subpath at (x, y).
     */
    public void moveTo(double x, double y) {
        add(PathIterator.SEG_MOVETO, x, y);
    }

    /**
     * Adds a line from the current point to (x, y).
     */
    public void lineTo(double x, double y) {
        add(PathIterator.SEG_LINETO, x, y);
    }

    /**
     * Adds a quadratic curve from the current point through the control point (x1, y1) to (x2, y2).
     */
    public void quadTo(double x1, double y1, double x2, double y2) {
        curveTo(currentX + 2.0 / 3 * (x1 - currentX), currentY + 2.0 / 3 * (y1 - currentY),
                x2 + 2.0 / 3 * (x1 - x2), y2 + 2.0 / 3 * (y1 - y2), x2, y2);
    }

    /**
     * Adds a cubic curve from the current point through the control points (x1, y1) and (x2, y2) to (x3, y3).
     */
    public void curveTo(double x1, double y1, double x2, double y2, double x3, double y3) {
        add(PathIterator.SEG_CUBICTO, x1, y1, x2, y2, x3, y3);
    }

    /**
     * Closes the current subpath with a line back to its start.
     */
    public void closePath() {
        add(PathIterator.SEG_CLOSE);
    }

    private void add(int type, double... points) {
        if (typeCount == types.length) {
            types = Arrays.copyOf(types, typeCount * 2);
        }
        if (coordCount + points.length > coords.length) {
            coords = Arrays.copyOf(coords, Math.max(coords.length * 2, coordCount + points.length));
        }
        types[typeCount++] = (byte) type;
        System.arraycopy(points, 0, coords, coordCount, points.length);
        coordCount += points.length;
        if (points.length > 0) {
            currentX = points[points.length - 2];
            currentY = points[points.length - 1];
        }
    }

    /**
     * Returns the rectangle enclosing every point of the path, control points included.
     */
    @Override
    public Rectangle2D getBounds2D() {
        if (coordCount == 0) {
            return new Rectangle2D.Double();
        }
        double minX = coords[0], minY = coords[1], maxX = minX, maxY = minY;
        for (int i = 2; i < coordCount; i += 2) {
            minX = Math.min(minX, coords[i]);
            maxX = Math.max(maxX, coords[i]);
            minY = Math.min(minY, coords[i + 1]);
            maxY = Math.max(maxY, coords[i + 1]);
        }
        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Tells whether (x, y) is inside the path under its winding rule; open subpaths count as closed.
     */
    @Override
    public boolean contains(double x, double y) {
        int winding = 0;
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        int c = 0;
        for (int t = 0; t < typeCount; t++) {
            switch (types[t]) {
                case PathIterator.SEG_MOVETO -> {
                    winding += crossing(lastX, lastY, startX, startY, x, y);
                    startX = lastX = coords[c];
                    startY = lastY = coords[c + 1];
                    c += 2;
                }
                case PathIterator.SEG_LINETO -> {
                    winding += crossing(lastX, lastY, coords[c], coords[c + 1], x, y);
                    lastX = coords[c];
                    lastY = coords[c + 1];
                    c += 2;
                }
                case PathIterator.SEG_CUBICTO -> {
                    double previousX = lastX, previousY = lastY;
                    for (int i = 1; i <= CURVE_STEPS; i++) {
                        double s = (double) i / CURVE_STEPS, r = 1 - s;
                        double a = r * r * r, b = 3 * r * r * s, d = 3 * r * s * s, e = s * s * s;
                        double px = a * lastX + b * coords[c] + d * coords[c + 2] + e * coords[c + 4];
                        double py = a * lastY + b * coords[c + 1] + d * coords[c + 3] + e * coords[c + 5];
                        winding += crossing(previousX, previousY, px, py, x, y);
                        previousX = px;
                        previousY = py;
                    }
                    lastX = coords[c + 4];
                    lastY = coords[c + 5];
                    c += 6;
                }
                default -> {
                    winding += crossing(lastX, lastY, startX, startY, x, y);
                    lastX = startX;
                    lastY = startY;
                }
            }
        }
        winding += crossing(lastX, lastY, startX, startY, x, y);
        return windingRule == PathIterator.WIND_EVEN_ODD ? (winding & 1) != 0 : winding != 0;
    }

    /**
     * Returns +1 or -1 when the line from (x0, y0) to (x1, y1) crosses the ray going right from (x, y), 0 otherwise.
     */
    private static int crossing(double x0, double y0, double x1, double y1, double x, double y) {
        if ((y0 <= y) == (y1 <= y)) {
            return 0;
        }
        double crossX = x0 + (y - y0) * (x1 - x0) / (y1 - y0);
        if (crossX <= x) {
            return 0;
        }
        return y1 > y0 ? 1 : -1;
    }

    @Override
    public Shape createTransformedShape(AffineTransform transform) {
        return of(getPathIterator(transform));
    }

    @Override
    public PathIterator getPathIterator(AffineTransform transform) {
        return new PathIterator() {
            private int type;
            private int coord;

            @Override
            public int getWindingRule() {
                return windingRule;
            }

            @Override
            public boolean isDone() {
                return type >= typeCount;
            }

            @Override
            public void next() {
                coord += pointCount(types[type++]) * 2;
            }

            @Override
            public int currentSegment(double[] result) {
                int points = pointCount(types[type]);
                if (transform == null) {
                    System.arraycopy(coords, coord, result, 0, points * 2);
                } else {
                    transform.transform(coords, coord, result, 0, points);
                }
                return types[type];
            }
        };
    }

    private static int pointCount(int type) {
        return switch (type) {
            case PathIterator.SEG_MOVETO, PathIterator.SEG_LINETO -> 1;
            case PathIterator.SEG_CUBICTO -> 3;
            default -> 0;
        };
    }
}
