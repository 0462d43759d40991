package com.zalrora.swing.voronoi;

import com.daltevex.geom.GeneralPath;
import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.AbstractAlgorithm;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.Polygons;
import com.zalrora.TreeMapWorker;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.geom.Polygon;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * A Voronoi treemap: the children are the cells of a weighted (power) Voronoi diagram of sites
 * inside the shape, a point belonging to the site with the least squared distance less weight.
 * The sites start at seeded random points. For given sites, the weights giving each cell its
 * child's share of the area are found by damped Newton steps (the change of a cell's area with
 * the weights is given by the lengths of its edges); between these solutions the sites move to
 * their cells' centroids, which rounds the cells (Lloyd's method). The last solution brings every
 * cell's area within 1% of its size, unless the steps run out.
 */
public class VoronoiAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {
    private static final int LLOYD_ROUNDS = 10;
    private static final double ROUGH_TOLERANCE = 0.05;
    private static final double TOLERANCE = 0.005;
    private static final int NEWTON_STEPS = 50;
    private static final GeometryFactory GEOMETRY_FACTORY = new GeometryFactory();

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        int n = children.length;
        if (n == 1) {
            children[0].setShape(shape);
            return false;
        }
        double[] domain = Polygons.flatten(shape);
        double domainArea = Math.abs(Polygons.area(domain));
        double total = sumSizes(children, 0, n);
        double[] targets = new double[n];
        for (int i = 0; i < n; i++) {
            targets[i] = total > 0 ? domainArea * children[i].getSize() / total : domainArea / n;
        }
        double[] x = new double[n];
        double[] y = new double[n];
        double[] weights = new double[n];
        seed(domain, x, y);
        Cell[] cells = null;
        for (int round = 0; round <= LLOYD_ROUNDS; round++) {
            if (round > 0) {
                for (int i = 0; i < n; i++) {
                    if (cells[i].area > 0 && Polygons.contains(domain, cells[i].centroidX, cells[i].centroidY)) {
                        x[i] = cells[i].centroidX;
                        y[i] = cells[i].centroidY;
                    }
                }
            }
            cells = solve(domain, x, y, weights, targets, round < LLOYD_ROUNDS ? ROUGH_TOLERANCE : TOLERANCE);
            if (worker != null && worker.isCancelled()) {
                return false;
            }
        }
        // Clipping a concave outline leaves seams along the bisectors: the cells of its convex hull
        // cut by the outline are the same cells without them.
        Geometry outline = convex(domain) ? null : polygon(domain);
        double[] hull = outline == null ? domain : coordinates(outline.convexHull());
        int[][] nearest = nearest(x, y);
        for (int i = 0; i < n; i++) {
            if (cells[i].area <= 0) {
                children[i].setShape(new Rectangle2D.Double(x[i], y[i], 0, 0));
            } else if (outline == null) {
                children[i].setShape(Polygons.toPath(cells[i].polygon));
            } else {
                children[i].setShape(path(polygon(cell(hull, x, y, weights, i, nearest[i]).polygon).intersection(outline)));
            }
        }
        return false;
    }

    /**
     * Tells whether the polygon turns the same way at every corner.
     */
    private static boolean convex(double[] polygon) {
        int n = polygon.length / 2;
        int sign = 0;
        for (int k = 0; k < n; k++) {
            int l = (k + 1) % n, m = (k + 2) % n;
            double cross = (polygon[2 * l] - polygon[2 * k]) * (polygon[2 * m + 1] - polygon[2 * l + 1])
                    - (polygon[2 * l + 1] - polygon[2 * k + 1]) * (polygon[2 * m] - polygon[2 * l]);
            int turn = cross > 1e-9 ? 1 : cross < -1e-9 ? -1 : 0;
            if (turn != 0 && sign != 0 && turn != sign) {
                return false;
            }
            sign = turn != 0 ? turn : sign;
        }
        return true;
    }

    private static Geometry polygon(double[] polygon) {
        Coordinate[] coordinates = new Coordinate[polygon.length / 2 + 1];
        for (int k = 0; k < polygon.length / 2; k++) {
            coordinates[k] = new Coordinate(polygon[2 * k], polygon[2 * k + 1]);
        }
        coordinates[coordinates.length - 1] = coordinates[0];
        return GEOMETRY_FACTORY.createPolygon(coordinates).buffer(0);
    }

    private static double[] coordinates(Geometry geometry) {
        Coordinate[] coordinates = geometry.getCoordinates();
        double[] polygon = new double[2 * (coordinates.length - 1)];
        for (int k = 0; k < coordinates.length - 1; k++) {
            polygon[2 * k] = coordinates[k].x;
            polygon[2 * k + 1] = coordinates[k].y;
        }
        return polygon;
    }

    /**
     * Returns the rings of the polygons of a geometry as a path (holes by the even-odd rule).
     */
    private static GeneralPath path(Geometry geometry) {
        GeneralPath path = new GeneralPath(PathIterator.WIND_EVEN_ODD);
        for (int g = 0; g < geometry.getNumGeometries(); g++) {
            if (geometry.getGeometryN(g) instanceof Polygon polygon) {
                for (int r = -1; r < polygon.getNumInteriorRing(); r++) {
                    Coordinate[] ring = (r < 0 ? polygon.getExteriorRing() : polygon.getInteriorRingN(r)).getCoordinates();
                    for (int k = 0; k < ring.length - 1; k++) {
                        if (k == 0) {
                            path.moveTo(ring[k].x, ring[k].y);
                        } else {
                            path.lineTo(ring[k].x, ring[k].y);
                        }
                    }
                    path.closePath();
                }
            }
        }
        return path;
    }

    /**
     * Puts the sites at random points inside the polygon, the same for the same polygon and count.
     */
    private static void seed(double[] domain, double[] x, double[] y) {
        Random random = new Random(x.length);
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (int i = 0; i < domain.length; i += 2) {
            minX = Math.min(minX, domain[i]);
            maxX = Math.max(maxX, domain[i]);
            minY = Math.min(minY, domain[i + 1]);
            maxY = Math.max(maxY, domain[i + 1]);
        }
        for (int i = 0; i < x.length; i++) {
            int tries = 0;
            do {
                x[i] = minX + random.nextDouble() * (maxX - minX);
                y[i] = minY + random.nextDouble() * (maxY - minY);
            } while (!Polygons.contains(domain, x[i], y[i]) && ++tries < 1000);
        }
    }

    /**
     * Changes the weights until every cell's area is within the tolerance of its target (relative
     * to it), and returns the cells: damped Newton steps (Kitagawa, Merigot and Thibert), each step
     * halved until no cell gets too small and the error shrinks.
     */
    private static Cell[] solve(double[] domain, double[] x, double[] y, double[] weights, double[] targets, double tolerance) {
        int n = x.length;
        int[][] nearest = nearest(x, y);
        Cell[] cells = cells(domain, x, y, weights, nearest);
        double smallest = Double.MAX_VALUE;
        for (int i = 0; i < n; i++) {
            smallest = Math.min(smallest, Math.min(targets[i], cells[i].area));
        }
        if (smallest <= 0) {
            // Some cell is empty: starts again from the unweighted diagram.
            Arrays.fill(weights, 0);
            cells = cells(domain, x, y, weights, nearest);
            smallest = Double.MAX_VALUE;
            for (int i = 0; i < n; i++) {
                smallest = Math.min(smallest, Math.min(targets[i], cells[i].area));
            }
        }
        double floor = smallest / 2;
        for (int step = 0; step < NEWTON_STEPS; step++) {
            double[] errors = new double[n];
            boolean done = true;
            for (int i = 0; i < n; i++) {
                errors[i] = targets[i] - cells[i].area;
                done &= Math.abs(errors[i]) <= tolerance * targets[i];
            }
            if (done) {
                break;
            }
            double[] direction = newtonDirection(cells, x, y, errors);
            double norm = norm(errors);
            boolean accepted = false;
            for (double t = 1; t > 1e-4 && !accepted; t /= 2) {
                double[] tried = new double[n];
                for (int i = 0; i < n; i++) {
                    tried[i] = weights[i] + t * direction[i];
                }
                Cell[] triedCells = cells(domain, x, y, tried, nearest);
                double[] triedErrors = new double[n];
                boolean large = true;
                for (int i = 0; i < n; i++) {
                    triedErrors[i] = targets[i] - triedCells[i].area;
                    large &= triedCells[i].area >= floor;
                }
                if (large && norm(triedErrors) <= (1 - t / 2) * norm) {
                    System.arraycopy(tried, 0, weights, 0, n);
                    cells = triedCells;
                    accepted = true;
                }
            }
            if (!accepted) {
                break;
            }
        }
        return cells;
    }

    /**
     * Solves for the change of weights that the area errors call for: cell i grows by the shared
     * edge length over twice the sites' distance for each unit its weight gains over a neighbour's
     * (a graph Laplacian, solved by conjugate gradients).
     */
    private static double[] newtonDirection(Cell[] cells, double[] x, double[] y, double[] errors) {
        int n = cells.length;
        Map<Long, Double> coefficients = new HashMap<>();
        for (int i = 0; i < n; i++) {
            for (int k = 0; k < cells[i].neighbours.length; k++) {
                int j = cells[i].neighbours[k];
                double c = cells[i].lengths[k] / (4 * Math.hypot(x[j] - x[i], y[j] - y[i]));
                coefficients.merge((long) Math.min(i, j) * n + Math.max(i, j), c, Double::sum);
            }
        }
        int[] from = new int[coefficients.size()];
        int[] to = new int[coefficients.size()];
        double[] c = new double[coefficients.size()];
        int e = 0;
        for (Map.Entry<Long, Double> entry : coefficients.entrySet()) {
            from[e] = (int) (entry.getKey() / n);
            to[e] = (int) (entry.getKey() % n);
            c[e++] = entry.getValue();
        }
        double mean = 0;
        for (double error : errors) {
            mean += error / n;
        }
        double[] b = new double[n];
        for (int i = 0; i < n; i++) {
            b[i] = errors[i] - mean;
        }
        double[] solution = new double[n];
        double[] r = b.clone();
        double[] p = b.clone();
        double rr = dot(r, r);
        double limit = 1e-20 * rr;
        for (int iteration = 0; iteration < 2 * n + 20 && rr > limit; iteration++) {
            double[] ap = new double[n];
            for (int k = 0; k < e; k++) {
                double flow = c[k] * (p[from[k]] - p[to[k]]);
                ap[from[k]] += flow;
                ap[to[k]] -= flow;
            }
            double pap = dot(p, ap);
            if (pap <= 0) {
                break;
            }
            double alpha = rr / pap;
            for (int i = 0; i < n; i++) {
                solution[i] += alpha * p[i];
                r[i] -= alpha * ap[i];
            }
            double next = dot(r, r);
            for (int i = 0; i < n; i++) {
                p[i] = r[i] + next / rr * p[i];
            }
            rr = next;
        }
        return solution;
    }

    private static double dot(double[] a, double[] b) {
        double sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += a[i] * b[i];
        }
        return sum;
    }

    private static double norm(double[] a) {
        return Math.sqrt(dot(a, a));
    }

    /**
     * Returns for each site the other sites, nearest first, so that its cell shrinks soonest.
     */
    private static int[][] nearest(double[] x, double[] y) {
        int n = x.length;
        int[][] nearest = new int[n][n - 1];
        long[] keys = new long[n - 1];
        for (int i = 0; i < n; i++) {
            int k = 0;
            for (int j = 0; j < n; j++) {
                if (j != i) {
                    float distance = (float) Math.hypot(x[j] - x[i], y[j] - y[i]);
                    keys[k++] = (long) Float.floatToIntBits(distance) << 32 | j;
                }
            }
            Arrays.sort(keys);
            for (k = 0; k < n - 1; k++) {
                nearest[i][k] = (int) keys[k];
            }
        }
        return nearest;
    }

    private static Cell[] cells(double[] domain, double[] x, double[] y, double[] weights, int[][] nearest) {
        Cell[] cells = new Cell[x.length];
        for (int i = 0; i < x.length; i++) {
            cells[i] = cell(domain, x, y, weights, i, nearest[i]);
        }
        return cells;
    }

    /**
     * Returns the power cell of site i: the part of the polygon where the squared distance to
     * site i less its weight is least, clipping the polygon by the bisector with each other site.
     */
    private static Cell cell(double[] domain, double[] x, double[] y, double[] weights, int i, int[] nearest) {
        double[] polygon = domain.clone();
        int count = polygon.length / 2;
        // For each corner, the site whose bisector the edge ending there lies on (-1: the outline).
        int[] labels = new int[count];
        Arrays.fill(labels, -1);
        double reach = reach(polygon, count, x[i], y[i]);
        for (int j : nearest) {
            double dx = x[j] - x[i], dy = y[j] - y[i];
            double d = Math.hypot(dx, dy);
            // Skips a site whose bisector passes beyond every corner of the cell.
            if (d == 0 || (d * d + weights[i] - weights[j]) / (2 * d) >= reach) {
                continue;
            }
            // Keeps the points p with (p - site i) . (site j - site i) <= c.
            double c = (d * d + weights[i] - weights[j]) / 2;
            double[] clipped = new double[2 * (count + 2)];
            int[] clippedLabels = new int[count + 2];
            int m = 0;
            for (int k = 0; k < count; k++) {
                int l = (k + 1) % count;
                double px = polygon[2 * k], py = polygon[2 * k + 1], qx = polygon[2 * l], qy = polygon[2 * l + 1];
                double sp = (px - x[i]) * dx + (py - y[i]) * dy - c;
                double sq = (qx - x[i]) * dx + (qy - y[i]) * dy - c;
                if ((sp <= 0) != (sq <= 0)) {
                    double t = sp / (sp - sq);
                    clipped[2 * m] = px + t * (qx - px);
                    clipped[2 * m + 1] = py + t * (qy - py);
                    clippedLabels[m++] = sp <= 0 ? labels[l] : j;
                }
                if (sq <= 0) {
                    clipped[2 * m] = qx;
                    clipped[2 * m + 1] = qy;
                    clippedLabels[m++] = labels[l];
                }
                if (m + 2 > clippedLabels.length) {
                    clipped = Arrays.copyOf(clipped, clipped.length * 2);
                    clippedLabels = Arrays.copyOf(clippedLabels, clippedLabels.length * 2);
                }
            }
            polygon = clipped;
            labels = clippedLabels;
            count = m;
            if (count == 0) {
                break;
            }
            reach = reach(polygon, count, x[i], y[i]);
        }
        return new Cell(Arrays.copyOf(polygon, 2 * count), Arrays.copyOf(labels, count));
    }

    /**
     * Returns the distance from a site to the farthest corner of a polygon.
     */
    private static double reach(double[] polygon, int count, double x, double y) {
        double reach = 0;
        for (int k = 0; k < count; k++) {
            reach = Math.max(reach, Math.hypot(polygon[2 * k] - x, polygon[2 * k + 1] - y));
        }
        return reach;
    }

    /**
     * A cell: its polygon, area, centroid and the length of the edge it shares with each neighbour.
     */
    private static final class Cell {
        final double[] polygon;
        final double area;
        final double centroidX;
        final double centroidY;
        final int[] neighbours;
        final double[] lengths;

        /**
         * @param labels for each corner, the site whose bisector the edge ending there lies on (-1: the outline)
         */
        Cell(double[] polygon, int[] labels) {
            this.polygon = polygon;
            int count = labels.length;
            int[] sites = new int[count];
            double[] shared = new double[count];
            int neighbourCount = 0;
            double a = 0, cx = 0, cy = 0;
            for (int k = 0; k < count; k++) {
                int previous = (k + count - 1) % count;
                double px = polygon[2 * previous], py = polygon[2 * previous + 1], qx = polygon[2 * k], qy = polygon[2 * k + 1];
                double cross = px * qy - qx * py;
                a += cross;
                cx += (px + qx) * cross;
                cy += (py + qy) * cross;
                if (labels[k] >= 0) {
                    int s = 0;
                    while (s < neighbourCount && sites[s] != labels[k]) {
                        s++;
                    }
                    if (s == neighbourCount) {
                        sites[neighbourCount++] = labels[k];
                    }
                    shared[s] += Math.hypot(qx - px, qy - py);
                }
            }
            area = Math.abs(a / 2);
            centroidX = a != 0 ? cx / (3 * a) : 0;
            centroidY = a != 0 ? cy / (3 * a) : 0;
            neighbours = Arrays.copyOf(sites, neighbourCount);
            lengths = Arrays.copyOf(shared, neighbourCount);
        }
    }

    @Override
    public String toString() {
        return "Voronoi";
    }
}
