package com.zalrora.tagcloud;

import com.daltevex.geom.AffineTransform;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.zalrora.AbstractAlgorithm;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.TreeMapWorker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * A tag cloud: each child is its label written in letters sized by its size, the biggest placed
 * first at the center, each next one at the first point along a spiral where it overlaps no
 * placed word; the cloud is then scaled to fit the shape's bounds and centered in them. A
 * platform supplies the words' outlines.
 */
public abstract class TagCloudAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    /**
     * Which way the words are written: all horizontally, or each at random (the same on every layout).
     */
    public enum OrientationMode {AllHorizontal, HorizontalAndVertical}

    private final OrientationMode orientationMode;

    protected TagCloudAlgorithm(OrientationMode orientationMode) {
        this.orientationMode = orientationMode;
    }

    /**
     * Returns the outline of a node's label, centered on the origin, its letters' size the square
     * root of the node's size.
     */
    protected abstract TextShape createTextShape(MutableTreeMapNode node, Orientation orientation);

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Random random = new Random(1);
        TextShape[] words = new TextShape[children.length];
        for (int i = 0; i < children.length; i++) {
            boolean vertical = orientationMode == OrientationMode.HorizontalAndVertical && random.nextBoolean();
            words[i] = createTextShape(children[i], vertical ? Orientation.Vertical : Orientation.Horizontal);
        }
        Integer[] order = new Integer[children.length];
        for (int i = 0; i < order.length; i++) {
            order[i] = i;
        }
        Arrays.sort(order, Comparator.comparingDouble(i -> -children[i].getSize()));

        PositionIterator positions = new PositionIterator(shape);
        Point2d position = new Point2d(0, 0);
        List<TextShape> placed = new ArrayList<>();
        double longest = 0;
        for (int i : order) {
            TextShape word = words[i];
            Rectangle2D bounds = word.getBounds2D();
            double side = Math.max(bounds.getWidth(), bounds.getHeight());
            longest = Math.max(longest, side);
            positions.resetIterator(Math.max(side / 10, longest / 20));
            while (intersects(word, placed)) {
                positions.getNextPosition(position);
                word.setLocation(position.x, position.y);
            }
            placed.add(word);
            if (worker != null && worker.isCancelled()) {
                return false;
            }
        }

        Rectangle2D domain = shape.getBounds2D();
        double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (TextShape word : words) {
            Rectangle2D b = word.getBounds2D();
            minX = Math.min(minX, b.getX());
            minY = Math.min(minY, b.getY());
            maxX = Math.max(maxX, b.getMaxX());
            maxY = Math.max(maxY, b.getMaxY());
        }
        double scale = Math.min(maxX > minX ? domain.getWidth() / (maxX - minX) : 0, maxY > minY ? domain.getHeight() / (maxY - minY) : 0);
        AffineTransform transform = new AffineTransform(scale, 0, 0, scale,
                domain.getCenterX() - scale * (minX + maxX) / 2, domain.getCenterY() - scale * (minY + maxY) / 2);
        for (int i = 0; i < children.length; i++) {
            children[i].setShape(words[i].createTransformedShape(transform));
        }
        return false;
    }

    /**
     * Tells whether the word overlaps a placed one, trying first the one that blocked it last
     * (it moves to the front of the list).
     */
    private static boolean intersects(TextShape word, List<TextShape> placed) {
        for (int i = 0; i < placed.size(); i++) {
            if (word.intersects(placed.get(i))) {
                if (i > 0) {
                    placed.add(0, placed.remove(i));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Needs a rectangle.
     */
    @Override
    public boolean isCompatible(Shape shape) {
        return shape instanceof Rectangle2D;
    }

    /**
     * Returns false: words leave gaps.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Tag Cloud";
    }
}
