package com.zalrora;

import com.daltevex.geom.Shape;
import com.daltevex.igraphics.CPColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of the nodes a {@link DefaultTreeMapModel} builds: a group node stands for the rows sharing
 * a value of a group-by field, a leaf for one row.
 *
 * @param <N>      node type
 * @param <Row>    row type
 * @param <Column> column type
 * @param <Color>  color type
 * @param <Font>   font type
 */
public abstract class AbstractTreeMapNode<N extends AbstractTreeMapNode<N, Row, Column, Color, Font>, Row, Column, Color, Font> implements MutableTreeMapNode {
    private final N parent;
    private final List<N> children = new ArrayList<>();
    private final Row row;
    private final Object value;
    private final int level;
    private String labelName;
    private double weight;
    private double size;
    private Shape shape;
    private Shape nestedShape;
    private CPColor<Color> color;

    /**
     * @param parent    the parent, null for the root
     * @param row       the row of a leaf, null for a group node
     * @param value     the group value of a group node
     * @param labelName the label
     */
    protected AbstractTreeMapNode(N parent, Row row, Object value, String labelName) {
        this.parent = parent;
        this.row = row;
        this.value = value;
        this.labelName = labelName;
        this.level = parent == null ? 0 : parent.getLevel() + 1;
    }

    /**
     * Returns the row of a leaf, null for a group node.
     */
    public Row getRow() {
        return row;
    }

    /**
     * Returns the value shared by the rows of a group node.
     */
    public Object getValue() {
        return value;
    }

    public N getParent() {
        return parent;
    }

    /**
     * Returns the children, in the order they were added.
     */
    public List<N> getChildren() {
        return Collections.unmodifiableList(children);
    }

    void addChild(N child) {
        children.add(child);
    }

    /**
     * Returns the depth of the node, 0 for the root.
     */
    public int getLevel() {
        return level;
    }

    /**
     * Returns the nodes from the root down to this node.
     */
    @SuppressWarnings("unchecked")
    public N[] getPath() {
        N[] path = (N[]) new AbstractTreeMapNode[level + 1];
        N node = (N) this;
        for (int i = level; i >= 0; i--) {
            path[i] = node;
            node = node.getParent();
        }
        return path;
    }

    @Override
    public boolean hasNoChildren() {
        return children.isEmpty();
    }

    @Override
    public String getLabelName() {
        return labelName;
    }

    void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    /**
     * Returns the weight of the node: its scaled size value for a leaf, the aggregation of its
     * children's weights for a group node.
     */
    double getWeight() {
        return weight;
    }

    void setWeight(double weight) {
        this.weight = weight;
    }

    @Override
    public double getSize() {
        return size;
    }

    void setSize(double size) {
        this.size = size;
    }

    @Override
    public Shape getShape() {
        return shape;
    }

    @Override
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    /**
     * Returns the part of the shape the children are laid out in.
     */
    public Shape getNestedShape() {
        return nestedShape;
    }

    void setNestedShape(Shape nestedShape) {
        this.nestedShape = nestedShape;
    }

    public CPColor<Color> getColor() {
        return color;
    }

    void setColor(CPColor<Color> color) {
        this.color = color;
    }

    /**
     * Returns the label.
     */
    @Override
    public String toString() {
        return labelName;
    }
}
