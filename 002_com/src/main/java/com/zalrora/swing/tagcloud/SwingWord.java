package com.zalrora.swing.tagcloud;

import com.daltevex.geom.GeneralPath;
import com.daltevex.geom.PathIterator;
import com.zalrora.MutableTreeMapNode;
import com.zalrora.tagcloud.Orientation;
import com.zalrora.tagcloud.Point2d;
import com.zalrora.tagcloud.TextShape;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

/**
 * A word of a tag cloud drawn with Java 2D: a node's label in the graphics' font, its size the
 * square root of the node's weight, centered on the origin until moved. Words compare by weight.
 */
public class SwingWord implements Comparable<SwingWord> {
    private static final float REFERENCE_SIZE = 100f;

    private final double weight;
    private final MutableTreeMapNode node;
    private final TextShape shape;

    /**
     * @param g             the graphics whose font and rendering context give the letters
     * @param text          the word
     * @param weight        the node's size
     * @param node          the node the word stands for
     * @param orientation   the direction of the word
     * @param nSubdivisions how many times the word's bounds are halved to find the cells its letters
     *                      touch (the cells are squares of the shorter side over 2^nSubdivisions)
     */
    public SwingWord(Graphics2D g, String text, double weight, MutableTreeMapNode node, Orientation orientation, int nSubdivisions) {
        this.weight = weight;
        this.node = node;
        Font font = g.getFont().deriveFont(REFERENCE_SIZE);
        Shape letters = text == null || text.isBlank()
                ? new Rectangle2D.Double(0, -REFERENCE_SIZE, REFERENCE_SIZE, REFERENCE_SIZE)
                : font.createGlyphVector(g.getFontRenderContext(), text).getOutline();
        AffineTransform transform = AffineTransform.getScaleInstance(Math.sqrt(weight) / REFERENCE_SIZE, Math.sqrt(weight) / REFERENCE_SIZE);
        if (orientation == Orientation.Vertical) {
            transform.rotate(-Math.PI / 2);
        }
        Shape scaled = transform.createTransformedShape(letters);
        GeneralPath outline = toPath(scaled);
        com.daltevex.geom.Rectangle2D b = outline.getBounds2D();
        shape = new TextShape(outline, cells(scaled, new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight()), nSubdivisions));
        shape.setLocation(0, 0);
    }

    /**
     * Returns the grid of cells of the bounds that the letters touch.
     */
    private static boolean[][] cells(Shape letters, Rectangle2D bounds, int subdivisions) {
        double side = Math.min(bounds.getWidth(), bounds.getHeight()) / (1 << subdivisions);
        if (side <= 0) {
            return new boolean[0][0];
        }
        int rows = (int) Math.ceil(bounds.getHeight() / side - 1e-9);
        int columns = (int) Math.ceil(bounds.getWidth() / side - 1e-9);
        boolean[][] cells = new boolean[rows][columns];
        fill(letters, cells, bounds.getX(), bounds.getY(), bounds.getWidth() / columns, bounds.getHeight() / rows, 0, rows, 0, columns);
        return cells;
    }

    /**
     * Marks the touched cells of rows [r0, r1[ and columns [c0, c1[, halving the block while it is
     * partly covered.
     */
    private static void fill(Shape letters, boolean[][] cells, double x, double y, double width, double height, int r0, int r1, int c0, int c1) {
        double bx = x + c0 * width, by = y + r0 * height, bw = (c1 - c0) * width, bh = (r1 - r0) * height;
        if (!letters.intersects(bx, by, bw, bh)) {
            return;
        }
        if (r1 - r0 == 1 && c1 - c0 == 1 || letters.contains(bx, by, bw, bh)) {
            for (int r = r0; r < r1; r++) {
                for (int c = c0; c < c1; c++) {
                    cells[r][c] = true;
                }
            }
            return;
        }
        if (c1 - c0 >= r1 - r0) {
            int c = (c0 + c1) / 2;
            fill(letters, cells, x, y, width, height, r0, r1, c0, c);
            fill(letters, cells, x, y, width, height, r0, r1, c, c1);
        } else {
            int r = (r0 + r1) / 2;
            fill(letters, cells, x, y, width, height, r0, r, c0, c1);
            fill(letters, cells, x, y, width, height, r, r1, c0, c1);
        }
    }

    /**
     * Copies a Java 2D outline into a path.
     */
    private static GeneralPath toPath(Shape shape) {
        java.awt.geom.PathIterator it = shape.getPathIterator(null);
        GeneralPath path = new GeneralPath(it.getWindingRule() == java.awt.geom.PathIterator.WIND_EVEN_ODD ? PathIterator.WIND_EVEN_ODD : PathIterator.WIND_NON_ZERO);
        double[] c = new double[6];
        for (; !it.isDone(); it.next()) {
            switch (it.currentSegment(c)) {
                case java.awt.geom.PathIterator.SEG_MOVETO -> path.moveTo(c[0], c[1]);
                case java.awt.geom.PathIterator.SEG_LINETO -> path.lineTo(c[0], c[1]);
                case java.awt.geom.PathIterator.SEG_QUADTO -> path.quadTo(c[0], c[1], c[2], c[3]);
                case java.awt.geom.PathIterator.SEG_CUBICTO -> path.curveTo(c[0], c[1], c[2], c[3], c[4], c[5]);
                default -> path.closePath();
            }
        }
        return path;
    }

    /**
     * Returns the outline used for the layout, where the word is.
     */
    public TextShape getShapeForLayout() {
        return shape;
    }

    public MutableTreeMapNode getTreeMapNode() {
        return node;
    }

    /**
     * Moves the word so that it is centered at the position.
     */
    public void setLocation(Point2d position) {
        shape.setLocation(position.x, position.y);
    }

    /**
     * Tells whether the letters of the two words overlap.
     */
    public boolean intersects(SwingWord other) {
        return shape.intersects(other.shape);
    }

    @Override
    public int compareTo(SwingWord other) {
        return Double.compare(weight, other.weight);
    }
}
