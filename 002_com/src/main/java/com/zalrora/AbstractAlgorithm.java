package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * Base of the layout algorithms. A subclass implements
 * {@link #breadthFirstLayout(Shape, MutableTreeMapNode, MutableTreeMapNode[], double, int, int, TreeMapWorker)}
 * and overrides {@link #toString()} with its name (the name {@link AlgorithmFactory#get(String)} finds it
 * by); rectangle-based algorithms override {@link #isCompatible(Shape)}, algorithms leaving gaps
 * override {@link #isSpaceFilling()}, and algorithms needing the whole tree override
 * {@link #finishLayout(Rectangle2D, TreeMapModel, Object)}.
 * The children's sizes are areas in the units of the shape.
 */
public abstract class AbstractAlgorithm<N, Row, Column, Color, Font> implements Algorithm<N, Row, Column, Color, Font> {

    @Override
    public abstract boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker);

    /**
     * Does nothing.
     */
    @Override
    public void finishLayout(Rectangle2D bounds, TreeMapModel<N, Row, Column, Color, Font> model, N root) {
    }

    /**
     * Accepts every shape.
     */
    @Override
    public boolean isCompatible(Shape shape) {
        return true;
    }

    /**
     * Returns true.
     */
    @Override
    public boolean isSpaceFilling() {
        return true;
    }

    /**
     * Returns the sum of the sizes of children[from..to[.
     */
    protected static double sumSizes(MutableTreeMapNode[] children, int from, int to) {
        double sum = 0;
        for (int i = from; i < to; i++) {
            sum += children[i].getSize();
        }
        return sum;
    }

    /**
     * Cuts the rectangle into one slice per child of children[from..to[, in order, each slice's
     * share of the rectangle being its share of the sizes: side by side from left to right when
     * horizontal, stacked from top to bottom otherwise.
     */
    protected static void slice(Rectangle2D rectangle, MutableTreeMapNode[] children, int from, int to, boolean horizontal) {
        double sum = sumSizes(children, from, to);
        double position = horizontal ? rectangle.getX() : rectangle.getY();
        double length = horizontal ? rectangle.getWidth() : rectangle.getHeight();
        for (int i = from; i < to; i++) {
            double extent = sum > 0 ? length * children[i].getSize() / sum : 0;
            if (horizontal) {
                children[i].setShape(new Rectangle2D.Double(position, rectangle.getY(), extent, rectangle.getHeight()));
            } else {
                children[i].setShape(new Rectangle2D.Double(rectangle.getX(), position, rectangle.getWidth(), extent));
            }
            position += extent;
        }
    }
}
