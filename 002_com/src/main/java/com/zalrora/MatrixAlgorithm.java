package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * The matrix layout: the children fill, row by row, a grid of equal cells as square as possible,
 * whatever their sizes; the rows and columns run toward the vanishing points.
 */
public class MatrixAlgorithm<N, Row, Column, Color, Font> extends AbstractAlgorithm<N, Row, Column, Color, Font> {

    @Override
    public boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker) {
        Rectangle2D bounds = shape.getBounds2D();
        int count = children.length;
        double ratio = bounds.getHeight() > 0 ? bounds.getWidth() / bounds.getHeight() : 1;
        int columns = Math.max(1, Math.min(count, (int) Math.round(Math.sqrt(count * ratio))));
        int rows = (count + columns - 1) / columns;
        double width = bounds.getWidth() / columns;
        double height = bounds.getHeight() / rows;
        for (int i = 0; i < count; i++) {
            int column = RectangularAlgorithm.position(i % columns, columns, horizontalVanishingPoint);
            int row = RectangularAlgorithm.position(i / columns, rows, verticalVanishingPoint);
            children[i].setShape(new Rectangle2D.Double(bounds.getX() + column * width, bounds.getY() + row * height, width, height));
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
     * Returns false: the cells do not follow the sizes.
     */
    @Override
    public boolean isSpaceFilling() {
        return false;
    }

    @Override
    public String toString() {
        return "Matrix";
    }
}
