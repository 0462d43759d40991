/*
 * Supplies a fixed leaf for the layout tests: size and label are set once and returned unchanged,
 * hasNoChildren is always true, and the shape stays null until a layout calls setShape.
 */
package com.zalrora;

import com.daltevex.geom.Shape;

/**
 * A leaf node of the given size and label, for the layout algorithm tests.
 */
public final class TestNode implements MutableTreeMapNode {
    private final double size;
    private final String label;
    private Shape shape;

    public TestNode(double size, String label) {
        this.size = size;
        this.label = label;
    }

    @Override
    public double getSize() {
        return size;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    @Override
    public boolean hasNoChildren() {
        return true;
    }

    @Override
    public String getLabelName() {
        return label;
    }
}
