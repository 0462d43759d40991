/*
 * A node type whose self-type parameter is bound to itself; the constructor hands parent, row,
 * value and label name to the superclass.
 */
package com.zalrora;

/**
 * The node {@link DefaultTreeMapModel} creates.
 */
final class DefaultTreeMapNode<Row, Column, Color, Font> extends AbstractTreeMapNode<DefaultTreeMapNode<Row, Column, Color, Font>, Row, Column, Color, Font> {

    DefaultTreeMapNode(DefaultTreeMapNode<Row, Column, Color, Font> parent, Row row, Object value, String labelName) {
        super(parent, row, value, labelName);
    }
}
