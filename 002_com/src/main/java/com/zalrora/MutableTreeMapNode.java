package com.zalrora;

import com.daltevex.geom.Shape;

/**
 * A treemap node whose shape a layout algorithm sets.
 */
public interface MutableTreeMapNode extends TreeMapNode {

    /**
     * Sets the shape of the node.
     */
    void setShape(Shape shape);
}
