package com.zalrora;

import com.daltevex.geom.Ellipse2D;
import com.daltevex.geom.GeneralPath;
import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

import java.util.Arrays;

/**
 * Geometry shared by the non-rectangular layouts. A polygon is an array x0, y0, x1, y1, ... of its
 * corners; arcs are drawn as short lines through points at whole degrees, so that a shape's bounds
 * are those of its corners.
 */
public final class Polygons {
    private static final int CURVE_STEPS = 16;
    private static final double ARC_STEP = Math.PI / 180;
    private static final int GRID = 24;

    private Polygons() {
    }

    /**
     * Returns the first outline of a shape as a polygon, curves cut into lines.
     */
    public static double[] flatten(Shape shape) {
        double[] polygon = new double[64];
        int count = 0;
        double[] c = new double[6];
        double lastX = 0, lastY = 0;
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            if (type == PathIterator.SEG_MOVETO && count > 0 || type == PathIterator.SEG_CLOSE) {
                if (count > 0) {
                    break;
                }
                continue;
            }
            int steps = type == PathIterator.SEG_CUBICTO ? CURVE_STEPS : 1;
            for (int i = 1; i <= steps; i++) {
                double x = c[0], y = c[1];
                if (type == PathIterator.SEG_CUBICTO) {
                    double s = (double) i / steps, r = 1 - s;
                    double a = r * r * r, b = 3 * r * r * s, d = 3 * r * s * s, e = s * s * s;
                    x = a * lastX + b * c[0] + d * c[2] + e * c[4];
                    y = a * lastY + b * c[1] + d * c[3] + e * c[5];
                }
                if (count + 2 > polygon.length) {
                    polygon = Arrays.copyOf(polygon, polygon.length * 2);
                }
                polygon[count++] = x;
                polygon[count++] = y;
            }
            lastX = polygon[count - 2];
            lastY = polygon[count - 1];
        }
        return Arrays.copyOf(polygon, count);
    }

    /**
     * Returns the area of a polygon (positive when its corners run clockwise on the screen).
     */
    public static double area(double[] polygon) {
        double area = 0;
        for (int i = 0, n = polygon.length; i < n; i += 2) {
            int j = (i + 2) % n;
            area += polygon[i] * polygon[j + 1] - polygon[j] * polygon[i + 1];
        }
        return area / 2;
    }

    /**
     * Returns the polygon as a closed path.
     */
    public static GeneralPath toPath(double[] polygon) {
        GeneralPath path = new GeneralPath();
        for (int i = 0; i < polygon.length; i += 2) {
            if (i == 0) {
                path.moveTo(polygon[0], polygon[1]);
            } else {
                path.lineTo(polygon[i], polygon[i + 1]);
            }
        }
        path.closePath();
        return path;
    }

    /**
     * Returns a large circle inside the shape as {centerX, centerY, radius}: for a rectangle or an
     * ellipse the centered circle of the shorter side, for another shape the circle around the point
     * farthest from the outline.
     */
    public static double[] inscribedCircle(Shape shape) {
        Rectangle2D b = shape.getBounds2D();
        if (shape instanceof Rectangle2D || shape instanceof Ellipse2D) {
            return new double[]{b.getCenterX(), b.getCenterY(), Math.max(0, Math.min(b.getWidth(), b.getHeight()) / 2)};
        }
        double[] polygon = flatten(shape);
        double[] best = {b.getCenterX(), b.getCenterY(), 0};
        double step = Math.max(b.getWidth(), b.getHeight()) / GRID;
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                consider(polygon, b.getX() + (i + 0.5) * b.getWidth() / GRID, b.getY() + (j + 0.5) * b.getHeight() / GRID, best);
            }
        }
        // Hill climbing from the best grid point, halving the step when no neighbour is better.
        while (step > 1e-3 * Math.max(b.getWidth(), b.getHeight())) {
            double x = best[0], y = best[1];
            for (int d = 0; d < 8; d++) {
                double angle = d * Math.PI / 4;
                consider(polygon, x + step * Math.cos(angle), y + step * Math.sin(angle), best);
            }
            if (x == best[0] && y == best[1]) {
                step /= 2;
            }
        }
        return best;
    }

    /**
     * Makes (x, y) the best circle center when it is inside the polygon and farther from its outline.
     */
    private static void consider(double[] polygon, double x, double y, double[] best) {
        if (!contains(polygon, x, y)) {
            return;
        }
        double distance = distance(polygon, x, y);
        if (distance > best[2]) {
            best[0] = x;
            best[1] = y;
            best[2] = distance;
        }
    }

    /**
     * Tells whether the point is inside the polygon (even-odd rule).
     */
    public static boolean contains(double[] polygon, double x, double y) {
        boolean inside = false;
        for (int i = 0, n = polygon.length, j = n - 2; i < n; j = i, i += 2) {
            if ((polygon[i + 1] > y) != (polygon[j + 1] > y)
                    && x < polygon[i] + (y - polygon[i + 1]) * (polygon[j] - polygon[i]) / (polygon[j + 1] - polygon[i + 1])) {
                inside = !inside;
            }
        }
        return inside;
    }

    /**
     * Returns the distance from the point to the outline of the polygon.
     */
    private static double distance(double[] polygon, double x, double y) {
        double min = Double.MAX_VALUE;
        for (int i = 0, n = polygon.length, j = n - 2; i < n; j = i, i += 2) {
            double dx = polygon[i] - polygon[j], dy = polygon[i + 1] - polygon[j + 1];
            double length2 = dx * dx + dy * dy;
            double t = length2 > 0 ? Math.max(0, Math.min(1, ((x - polygon[j]) * dx + (y - polygon[j + 1]) * dy) / length2)) : 0;
            min = Math.min(min, Math.hypot(x - polygon[j] - t * dx, y - polygon[j + 1] - t * dy));
        }
        return min;
    }

    /**
     * Adds to the path the arc of the circle from angle from to angle to (radians, clockwise on the
     * screen when to > from, 0 pointing right), through the whole degrees between them: a moveTo
     * to its first point when move, else a lineTo.
     */
    static void arc(GeneralPath path, double centerX, double centerY, double radius, double from, double to, boolean move) {
        if (move) {
            path.moveTo(centerX + radius * Math.cos(from), centerY + radius * Math.sin(from));
        } else {
            path.lineTo(centerX + radius * Math.cos(from), centerY + radius * Math.sin(from));
        }
        double direction = Math.signum(to - from);
        double k = direction > 0 ? Math.floor(from / ARC_STEP) + 1 : Math.ceil(from / ARC_STEP) - 1;
        for (; direction * (k * ARC_STEP - to) < 0; k += direction) {
            path.lineTo(centerX + radius * Math.cos(k * ARC_STEP), centerY + radius * Math.sin(k * ARC_STEP));
        }
        path.lineTo(centerX + radius * Math.cos(to), centerY + radius * Math.sin(to));
    }

    /**
     * Returns the part of the ring between the radii inner and outer (inner 0: a pie sector) and the
     * angles from and to (from < to, radians); a whole circle when inner is 0 and the angle is full.
     */
    static Shape sector(double centerX, double centerY, double inner, double outer, double from, double to) {
        if (inner <= 0 && to - from >= 2 * Math.PI - 1e-9) {
            return new Ellipse2D.Double(centerX - outer, centerY - outer, 2 * outer, 2 * outer);
        }
        GeneralPath path = new GeneralPath();
        arc(path, centerX, centerY, outer, from, to, true);
        if (inner > 0) {
            arc(path, centerX, centerY, inner, to, from, false);
        } else {
            path.lineTo(centerX, centerY);
        }
        path.closePath();
        return path;
    }
}
