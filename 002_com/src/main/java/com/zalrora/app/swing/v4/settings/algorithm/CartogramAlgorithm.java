package com.zalrora.app.swing.v4.settings.algorithm;

import com.daltevex.geom.AffineTransform;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.AbstractAlgorithm;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapWorker;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * A cartogram of squares (Demers): each child is a square, its area proportional to its size,
 * centered where its rows are on the map, at the mean latitude and longitude of its leaves, then
 * pushed apart from the squares it overlaps, inside the parent's bounds. The position columns are
 * the numeric ones named Latitude or Lat and Longitude, Long, Lon or Lng (any case). Without them
 * the squares stay where the layout puts them first: on a grid, row by row in the children's
 * order (a grid cartogram).
 * <p>
 * The model, which gives the positions, comes only to finishLayout: breadthFirstLayout puts the
 * squares on the grid (the engine then lays out what is inside them) and finishLayout moves each
 * square with its subtree to its place.
 */
public class CartogramAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {
    /**
     * Share of a grid cell's shorter side that the biggest square takes.
     */
    private static final double FILL = 0.8;
    private static final int ROUNDS = 200;

    /**
     * The children laid out since the last finishLayout and the bounds they went in, by parent.
     */
    private final Map<MutableTreeMapNode, Layout> layouts = new IdentityHashMap<>();

    private record Layout(Rectangle2D bounds, MutableTreeMapNode[] children) {
    }

    @Override
    public synchronized boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        int n = children.length;
        int columns = (int) Math.max(1, Math.ceil(Math.sqrt(n * bounds.getWidth() / Math.max(bounds.getHeight(), Double.MIN_VALUE))));
        columns = Math.min(columns, n);
        int rows = (n + columns - 1) / columns;
        double cellWidth = bounds.getWidth() / columns;
        double cellHeight = bounds.getHeight() / rows;
        double biggest = 0;
        for (MutableTreeMapNode child : children) {
            biggest = Math.max(biggest, child.getSize());
        }
        double scale = biggest > 0 ? FILL * Math.min(cellWidth, cellHeight) / Math.sqrt(biggest) : 0;
        for (int i = 0; i < n; i++) {
            double side = scale * Math.sqrt(children[i].getSize());
            double x = bounds.getX() + (i % columns + 0.5) * cellWidth;
            double y = bounds.getY() + (i / columns + 0.5) * cellHeight;
            children[i].setShape(new Rectangle2D.Double(x - side / 2, y - side / 2, side, side));
        }
        layouts.put(parent, new Layout(bounds, children.clone()));
        return false;
    }

    /**
     * Moves the squares laid out under root to their places on the map.
     */
    @Override
    public synchronized void finishLayout(Rectangle2D bounds, TreeMapModel<N, Row, Column, Color, Font> model, N root) {
        int latitude = column(model, "latitude", "lat");
        int longitude = column(model, "longitude", "long", "lon", "lng");
        if (latitude >= 0 && longitude >= 0) {
            // Deepest first, so that moving a square carries the squares placed inside it.
            List<N> nodes = new ArrayList<>();
            for (N node : model.preorderEnumeration(root)) {
                nodes.add(node);
            }
            for (int i = nodes.size() - 1; i >= 0; i--) {
                Layout layout = layouts.get(nodes.get(i));
                if (layout != null) {
                    place(model, layout.bounds(), layout.children(), latitude, longitude);
                }
            }
        }
        layouts.clear();
    }

    /**
     * Returns the first numeric column with one of the names, or -1.
     */
    private static int column(TreeMapModel<?, ?, ?, ?, ?> model, String... names) {
        for (String name : names) {
            for (int i = 0; i < model.getColumnCount(); i++) {
                if (name.equalsIgnoreCase(model.getColumnName(i).trim()) && Number.class.isAssignableFrom(model.getColumnClass(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Centers each child's square on its projected position inside the parent, separates the
     * squares and moves each child's subtree with its square.
     */
    @SuppressWarnings("unchecked")
    private void place(TreeMapModel<N, Row, Column, Color, Font> model, Rectangle2D bounds, MutableTreeMapNode[] children, int latitude, int longitude) {
        int n = children.length;
        double[] x = new double[n];
        double[] y = new double[n];
        double[] side = new double[n];
        boolean[] located = new boolean[n];
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        double largest = 0;
        for (int i = 0; i < n; i++) {
            side[i] = children[i].getShape().getBounds2D().getWidth();
            largest = Math.max(largest, side[i]);
            double sumLatitude = 0, sumLongitude = 0;
            int count = 0;
            for (N node : model.preorderEnumeration((N) children[i])) {
                Object lat = model.getValueAt(node, latitude);
                Object lon = model.getValueAt(node, longitude);
                if (lat instanceof Number && lon instanceof Number) {
                    sumLatitude += ((Number) lat).doubleValue();
                    sumLongitude += ((Number) lon).doubleValue();
                    count++;
                }
            }
            if (count > 0) {
                // Equirectangular projection, y growing southward.
                double lat = sumLatitude / count;
                x[i] = sumLongitude / count * Math.cos(Math.toRadians(lat));
                y[i] = -lat;
                located[i] = true;
                minX = Math.min(minX, x[i]);
                maxX = Math.max(maxX, x[i]);
                minY = Math.min(minY, y[i]);
                maxY = Math.max(maxY, y[i]);
            }
        }
        if (minX > maxX) {
            return;
        }
        double width = bounds.getWidth() - largest;
        double height = bounds.getHeight() - largest;
        double scale = Math.min(maxX > minX ? width / (maxX - minX) : Double.MAX_VALUE, maxY > minY ? height / (maxY - minY) : Double.MAX_VALUE);
        scale = scale == Double.MAX_VALUE ? 0 : scale;
        for (int i = 0; i < n; i++) {
            x[i] = bounds.getCenterX() + (located[i] ? (x[i] - (minX + maxX) / 2) * scale : 0);
            y[i] = bounds.getCenterY() + (located[i] ? (y[i] - (minY + maxY) / 2) * scale : 0);
        }
        separate(bounds, x, y, side);
        for (int i = 0; i < n; i++) {
            Rectangle2D square = children[i].getShape().getBounds2D();
            AffineTransform move = AffineTransform.getTranslateInstance(x[i] - square.getCenterX(), y[i] - square.getCenterY());
            for (N node : model.preorderEnumeration((N) children[i])) {
                MutableTreeMapNode m = (MutableTreeMapNode) node;
                if (m.getShape() != null) {
                    m.setShape(m.getShape().createTransformedShape(move));
                }
            }
        }
    }

    /**
     * Pushes overlapping squares apart along the axis they overlap least on, keeping them inside
     * the bounds, until none overlap or the rounds run out.
     */
    private static void separate(Rectangle2D bounds, double[] x, double[] y, double[] side) {
        int n = x.length;
        for (int round = 0; round < ROUNDS; round++) {
            boolean moved = false;
            for (int i = 0; i < n; i++) {
                for (int j = i + 1; j < n; j++) {
                    double gap = (side[i] + side[j]) / 2;
                    double dx = x[j] - x[i], dy = y[j] - y[i];
                    double overlapX = gap - Math.abs(dx), overlapY = gap - Math.abs(dy);
                    if (overlapX > 1e-9 && overlapY > 1e-9) {
                        moved = true;
                        if (overlapX <= overlapY) {
                            double push = (dx >= 0 ? overlapX : -overlapX) / 2;
                            x[i] -= push;
                            x[j] += push;
                        } else {
                            double push = (dy >= 0 ? overlapY : -overlapY) / 2;
                            y[i] -= push;
                            y[j] += push;
                        }
                    }
                }
            }
            for (int i = 0; i < n; i++) {
                x[i] = Math.max(bounds.getX() + side[i] / 2, Math.min(bounds.getMaxX() - side[i] / 2, x[i]));
                y[i] = Math.max(bounds.getY() + side[i] / 2, Math.min(bounds.getMaxY() - side[i] / 2, y[i]));
            }
            if (!moved) {
                return;
            }
        }
    }

    /**
     * Returns false: the squares leave gaps.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Cartogram";
    }
}
