package com.zalrora.tagcloud;

import com.daltevex.geom.AffineTransform;
import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * The outline of a word of a tag cloud, movable, with a grid over its bounds telling which cells
 * the letters touch, so that two words overlap only when two touched cells do.
 */
public class TextShape implements Shape {
    private final Shape outline;
    private final Rectangle2D outlineBounds;
    private final boolean[][] cells;
    private final double cellWidth;
    private final double cellHeight;
    private double x;
    private double y;

    /**
     * @param outline the letters' outline, where it is until moved
     * @param cells   [row][column]: whether the letters touch that cell of an even grid over the outline's bounds
     */
    public TextShape(Shape outline, boolean[][] cells) {
        this.outline = outline;
        this.outlineBounds = outline.getBounds2D();
        this.cells = cells;
        cellHeight = cells.length > 0 ? outlineBounds.getHeight() / cells.length : 0;
        cellWidth = cells.length > 0 && cells[0].length > 0 ? outlineBounds.getWidth() / cells[0].length : 0;
    }

    /**
     * Moves the word so that the center of its bounds is at (x, y).
     */
    public void setLocation(double x, double y) {
        this.x = x - outlineBounds.getCenterX();
        this.y = y - outlineBounds.getCenterY();
    }

    /**
     * Tells whether the letters of the two words may overlap: whether a touched cell of one overlaps
     * a touched cell of the other.
     */
    public boolean intersects(TextShape other) {
        double left = Math.max(getMinX(), other.getMinX());
        double right = Math.min(getMinX() + outlineBounds.getWidth(), other.getMinX() + other.outlineBounds.getWidth());
        double top = Math.max(getMinY(), other.getMinY());
        double bottom = Math.min(getMinY() + outlineBounds.getHeight(), other.getMinY() + other.outlineBounds.getHeight());
        if (left >= right || top >= bottom) {
            return false;
        }
        int[] rows = range(top, bottom, getMinY(), cellHeight, cells.length);
        int[] columns = range(left, right, getMinX(), cellWidth, cells[0].length);
        for (int row = rows[0]; row < rows[1]; row++) {
            for (int column = columns[0]; column < columns[1]; column++) {
                if (cells[row][column]) {
                    double cellX = getMinX() + column * cellWidth;
                    double cellY = getMinY() + row * cellHeight;
                    int[] otherRows = range(Math.max(top, cellY), Math.min(bottom, cellY + cellHeight), other.getMinY(), other.cellHeight, other.cells.length);
                    int[] otherColumns = range(Math.max(left, cellX), Math.min(right, cellX + cellWidth), other.getMinX(), other.cellWidth, other.cells[0].length);
                    for (int r = otherRows[0]; r < otherRows[1]; r++) {
                        for (int c = otherColumns[0]; c < otherColumns[1]; c++) {
                            if (other.cells[r][c]) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the cells [from, to[ of a grid starting at origin that the interval from..to crosses.
     */
    private static int[] range(double from, double to, double origin, double cell, int count) {
        if (cell <= 0 || from >= to) {
            return new int[]{0, 0};
        }
        int first = (int) Math.max(0, Math.floor((from - origin) / cell));
        int last = (int) Math.min(count, Math.ceil((to - origin) / cell));
        return new int[]{first, last};
    }

    private double getMinX() {
        return outlineBounds.getX() + x;
    }

    private double getMinY() {
        return outlineBounds.getY() + y;
    }

    @Override
    public Rectangle2D getBounds2D() {
        return new Rectangle2D.Double(getMinX(), getMinY(), outlineBounds.getWidth(), outlineBounds.getHeight());
    }

    @Override
    public boolean contains(double x, double y) {
        return outline.contains(x - this.x, y - this.y);
    }

    @Override
    public Shape createTransformedShape(AffineTransform transform) {
        return outline.createTransformedShape(AffineTransform.getTranslateInstance(x, y)).createTransformedShape(transform);
    }

    @Override
    public PathIterator getPathIterator(AffineTransform transform) {
        return outline.createTransformedShape(AffineTransform.getTranslateInstance(x, y)).getPathIterator(transform);
    }
}
