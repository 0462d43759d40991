package com.zalrora;

import com.daltevex.colormap.MutableColorMap;
import com.daltevex.common.properties.Property;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.filter.MutableFilter;
import com.daltevex.geom.Point;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.DataFrame;

import java.util.concurrent.Future;

/**
 * The model of a treemap: a tree built from the rows of a data frame (one level per group-by
 * field, then one leaf per row), with the sizes, shapes, colours and labels of its nodes, and the
 * probing, selection, highlighting, filter and search over the nodes.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 * @param <Color>  color type
 * @param <Font>   font type
 */
public interface TreeMapModel<N, Row, Column, Color, Font> {

    // Data

    DataFrame<Row, Column, ?> getDataFrame();

    /**
     * Returns the number of rows of the data frame.
     */
    int getRowCount();

    int getColumnCount();

    String getColumnName(int column);

    Class<?> getColumnClass(int column);

    Class<?> getColumnClass(Column column);

    TreeMapSettings<N, Column, Color, Font> getSettings();

    /**
     * Returns the field of the column at the address.
     */
    TreeMapField<N, Column> getTreeMapField(int column);

    /**
     * Returns the field of the column.
     */
    TreeMapField<N, Column> getTreeMapField(Column column);

    boolean isNumericType(TreeMapField<?, Column> field);

    boolean isTemporalType(TreeMapField<?, Column> field);

    /**
     * Returns the smallest value of a numeric field over the rows, or null when it has none.
     */
    Double getNumericMin(TreeMapField<?, Column> field);

    /**
     * Returns the largest value of a numeric field over the rows, or null when it has none.
     */
    Double getNumericMax(TreeMapField<?, Column> field);

    /**
     * The fields offered for each role (the first of size, color, height and group by is the
     * "none" field).
     */
    Iterable<TreeMapField<N, Column>> getGroupByTreeMapFields();

    Iterable<TreeMapField<N, Column>> getSizeTreeMapFields();

    Iterable<TreeMapField<N, Column>> getColorTreeMapFields();

    Iterable<TreeMapField<N, Column>> getHeightTreeMapFields();

    Iterable<TreeMapField<N, Column>> getLabelsTreeMapFields();

    Iterable<TreeMapField<N, Column>> getTooltipTreeMapFields();

    // Colour maps of a column

    /**
     * Returns the colour map of a numeric column using a predefined palette.
     */
    MutableColorMap<Color> getPredefinedColorMap(Column column);

    /**
     * Returns the colour map of a numeric column using a custom palette.
     */
    MutableColorMap<Color> getCustomColorMap(Column column);

    /**
     * Returns the colour map giving one colour to each value of a column.
     */
    MutableColorMap<Color> getCategoricalColorMap(Column column);

    // Tree

    /**
     * Returns the root, or null until the tree is first built.
     */
    N getRoot();

    /**
     * Returns the node the treemap is zoomed into (the root when not zoomed).
     */
    N getCurrentRoot();

    void setCurrentRoot(N node);

    boolean isRoot(N node);

    /**
     * Returns the parent of the node, null for the root.
     */
    N getParent(N node);

    Iterable<N> getChildren(N node);

    boolean hasNoChildren(N node);

    /**
     * Returns the depth of the node: 0 for the root.
     */
    int getLevel(N node);

    /**
     * Iterates over the node and its descendants, each node before its children.
     */
    Iterable<N> preorderEnumeration(N node);

    /**
     * Iterates over a node of this model and its descendants, level by level. The node may be held
     * as any supertype of the node type; the iteration gives the nodes as that type.
     */
    <T> Iterable<T> breadthFirstIterator(T node);

    /**
     * Returns the deepest node whose shape contains the point, or null.
     */
    N getNode(Point point);

    // Nodes

    String getLabelName(N node);

    /**
     * Returns the size of the node (see {@link TreeMapNode#getSize()}).
     */
    double getSize(N node);

    /**
     * Returns the sum of the sizes of the children of the node.
     */
    double getSumSize(N node);

    CPColor<Color> getColor(N node);

    Shape getShape(N node);

    /**
     * Returns the part of the node's shape its children are laid out in (without border and header).
     */
    Shape getNestedShape(N node);

    Rectangle2D getBounds(N node);

    /**
     * Returns the value of a column for the row of a leaf (null for a group node).
     */
    Object getValueAt(N node, Column column);

    /**
     * Returns the value of the column at the address for the row of a leaf (null for a group node).
     */
    Object getValueAt(N node, int column);

    /**
     * Returns the value of a field aggregated over the leaves under the node with the field's
     * aggregation (the leaf's own value for a leaf).
     */
    Object getAggregateValue(N node, TreeMapField<?, Column> field);

    /**
     * Returns the (aggregate) value of the field for the node formatted with the settings' format.
     */
    String getStringValue(N node, TreeMapField<?, Column> field, TreeMapFieldSettings<Color, Font> settings);

    /**
     * Returns the field that grouped the node (the "none" field for the root and the leaves).
     */
    TreeMapField<N, Column> getGroupByField(N node);

    // Interaction

    MutableSingleSelection<N> getProbing();

    MutableSelection<N> getSelection();

    MutableSelection<N> getHighlighting();

    MutableFilter<N> getFilter();

    MutableFilter<N> getSearch();

    // Changes and the worker

    void addListener(TreeMapListener listener);

    void removeListener(TreeMapListener listener);

    /**
     * Returns the running (or last) build/layout task, or null.
     */
    TreeMapWorker getWorker();

    /**
     * Returns the future of the running (or last) build/layout task, or null.
     */
    Future<?> getWorkerFuture();

    /**
     * Returns the progress of the running task, from 0 to 100 (100 when idle).
     */
    Property<Integer> progressProperty();

    /**
     * Blocks until the pending builds and layouts are done.
     */
    void waitUntilReady();
}
