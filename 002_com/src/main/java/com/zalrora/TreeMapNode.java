package com.zalrora;

import com.daltevex.geom.Shape;

/**
 * A node of a treemap, as the layout algorithms see it.
 */
public interface TreeMapNode {

    /**
     * Returns the size of the node in the units of its parent's shape: during a layout the sizes of
     * the children of a node add up to the area of the shape they are laid out in.
     */
    double getSize();

    /**
     * Returns the shape of the node, or null when it has not been laid out.
     */
    Shape getShape();

    /**
     * Returns whether the node is a leaf.
     */
    boolean hasNoChildren();

    /**
     * Returns the label of the node: the group value of a group node, the label of a leaf.
     */
    String getLabelName();
}
