package com.zalrora;

import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;

/**
 * A treemap layout algorithm: places the children of a node inside the node's (nested) shape.
 *
 * @param <N>     node type
 * @param <Row>   row type
 * @param <Column> column type
 * @param <Color> color type
 * @param <Font>  font type
 */
public interface Algorithm<N, Row, Column, Color, Font> {

    /**
     * Lays out the children of a node inside a shape, setting the shape of each child. The sizes of
     * the children add up to sumSizes, which equals the area of the shape.
     *
     * @param shape                    the shape to fill, in the treemap's coordinates
     * @param parent                   the node whose children are laid out
     * @param children                 the children, in the order chosen by the ordering setting
     * @param sumSizes                 the sum of the children's sizes
     * @param horizontalVanishingPoint where the ordering runs to horizontally, the last children ending
     *                                 nearest (SwingConstants: 2 left, 0 center, 4 right)
     * @param verticalVanishingPoint   where the ordering runs to vertically (SwingConstants: 1 top, 0 center, 3 bottom)
     * @param worker                   the running task, to check for cancellation
     * @return true when the algorithm also laid out the descendants of the children, so that the
     * engine does not descend into them
     */
    boolean breadthFirstLayout(Shape shape, MutableTreeMapNode parent, MutableTreeMapNode[] children, double sumSizes, int horizontalVanishingPoint, int verticalVanishingPoint, TreeMapWorker worker);

    /**
     * Called once after the whole tree under root was laid out.
     */
    void finishLayout(Rectangle2D bounds, TreeMapModel<N, Row, Column, Color, Font> model, N root);

    /**
     * Returns whether the algorithm can lay out children inside the shape.
     */
    boolean isCompatible(Shape shape);

    /**
     * Returns whether the children fill the whole shape.
     */
    boolean isSpaceFilling();
}
