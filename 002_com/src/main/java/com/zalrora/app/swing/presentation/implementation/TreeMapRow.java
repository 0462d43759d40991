/*
 * Adapts one treemap node to a row of a JIDE expandable tree table. Child rows are fetched on
 * first request from TreeMapTreeTableModel.getChildrenList, cached, and each given this row as its
 * parent. getValueAt and getCellClassAt share one column mapping. Column 0 holds the first data
 * column for leaves and the label for inner nodes; column 1 holds the node's share of its parent's
 * size; column 2 holds its colour. In expert mode only, columns 3 to 5 hold area metrics, and
 * every higher column maps back to a data frame column.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.jidesoft.grid.AbstractExpandableRow;
import com.jidesoft.grid.Row;
import com.zalrora.AbstractLabeling;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.presentation.implementation.treetable.TreeMapTreeTableModel;

import java.awt.Color;
import java.util.List;

/**
 * A row in a treetable representing a node.
 */
public class TreeMapRow extends AbstractExpandableRow {
    private final AbstractTreeMapNode node;
    private final TreeMapModel model;
    private final boolean expertMode;

    /**
     * Null until getChildren or setChildren fills it. getChildren treats null as not loaded yet.
     */
    private List<?> _children;

    public TreeMapRow(AbstractTreeMapNode node, TreeMapModel model, boolean expertMode) {
        this.node = node;
        this.model = model;
        this.expertMode = expertMode;
    }

    public AbstractTreeMapNode getNode() {
        return node;
    }

    public List<?> getChildren() {
        if (_children != null) {
            return _children;
        }
        List<?> list = TreeMapTreeTableModel.getChildrenList(node, model, expertMode);
        setChildren(list);
        return list;
    }

    /**
     * Elements that are Row instances are re-parented to this row; other elements are kept as they
     * are.
     */
    public void setChildren(List<?> children) {
        _children = children;
        if (_children != null) {
            for (Object row : _children) {
                if (row instanceof Row) {
                    ((Row) row).setParent(this);
                }
            }
        }
    }

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public Object getValueAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                break;
            case 1:
                // Node size divided by the summed size of its parent: a size of 25 under a parent
                // summing 100 gives 0.25. A zero parent sum yields an infinite or NaN quotient,
                // which is returned as null.
                double v = model.getSize(node) / model.getSumSize(model.getParent(node));
                if (Double.isNaN(v) || Double.isInfinite(v)) {
                    return null;
                } else {
                    return Double.valueOf(v);
                }
            case 2:
                return model.getColor(node).getNativeColor();
            case 3:
                // Outside expert mode, cases 3 to 5 fall through to default, so these indices
                // become data columns.
                if (expertMode) {
                    // The share of the parent's nested shape area covered by this node's shape.
                    // Absolute values make the sign of the computed area irrelevant, and a zero
                    // shape area gives NaN.
                    double screenArea = Math.abs(AbstractLabeling.getArea(model.getNestedShape(model.getParent(node))));
                    double shapeArea = Math.abs(AbstractLabeling.getArea(model.getShape(node)));
                    if (shapeArea > 0) {
                        return shapeArea / screenArea;
                    } else {
                        return Double.NaN;
                    }
                }
            case 4:
                if (expertMode) {
                    double screenArea = Math.abs(AbstractLabeling.getArea(model.getNestedShape(model.getParent(node))));
                    double shapeArea = Math.abs(AbstractLabeling.getArea(model.getShape(node)));
                    if (shapeArea > 0) {
                        double worldSize = model.getSumSize(model.getParent(node));
                        double screenRatio = shapeArea / screenArea;
                        double worldRatio = model.getSize(node) / worldSize;
                        // Relative deviation of the on-screen share from the size share, rounded
                        // to five decimals. A screen share of 0.3 against a size share of 0.25
                        // gives 1.2 - 1 = 0.2.
                        double error = screenRatio / worldRatio - 1;
                        error = Math.round(error * 100000) / 100000.;
                        return error;
                    } else {
                        return Double.NaN;
                    }
                }
            case 5:
                if (expertMode) {
                    double screenArea = Math.abs(AbstractLabeling.getArea(model.getNestedShape(model.getParent(node))));
                    double shapeArea = Math.abs(AbstractLabeling.getArea(model.getShape(node)));
                    if (shapeArea > 0) {
                        double worldSize = model.getSumSize(model.getParent(node));
                        double screenRatio = shapeArea / screenArea;
                        double worldRatio = model.getSize(node) / worldSize;
                        // One minus the absolute area deviation as a fraction of the parent area.
                        // A parent area of 1000, a shape of 300 and a size share of 0.25 expect
                        // 250, deviate by 50, and give 1 - 0.05 = 0.95.
                        double expectedShapeArea = screenArea * worldRatio;
                        double error = Math.abs(shapeArea - expectedShapeArea);
                        double errorRatio = error / screenArea;
                        return 1 - errorRatio;
                    } else {
                        return Double.NaN;
                    }
                }
            default:
                // Shifts past the computed columns: without expert mode, table column 3 reads data
                // column 1; with it, column 6 does. Column 0 skips this shift and reaches the data
                // frame as index 0.
                columnIndex -= expertMode ? 5 : 2;
                break;
        }

        // Leaves read raw data frame values. Inner nodes show their label in column 0 and
        // otherwise an aggregate over the tree map field at the shifted index.
        if (node.hasNoChildren()) {
            switch (columnIndex) {
                case 0:
                    return node.hasNoChildren() ? model.getValueAt(node, model.getDataFrame().getColumnKey(columnIndex)) : node.getLabelName();
                default:
                    return model.getValueAt(node, model.getDataFrame().getColumnKey(columnIndex));
            }
        } else {
            switch (columnIndex) {
                case 0:
                    return node.getLabelName();
                default:
                    return model.getAggregateValue(node, model.getTreeMapField(columnIndex));
            }
        }
    }

    /**
     * Follows the same column mapping as getValueAt. It declares Double for the computed columns,
     * Color for column 2 and String for an inner node's label, and otherwise the data frame's
     * class for the shifted column.
     */
    public Class<?> getCellClassAt(int columnIndex) {
        switch (columnIndex) {
            case 0:
                break;
            case 1:
                return Double.class;
            case 2:
                return Color.class;
            case 3:
                if (expertMode) {
                    return Double.class;
                }
            case 4:
                if (expertMode) {
                    return Double.class;
                }
            case 5:
                if (expertMode) {
                    return Double.class;
                }
            default:
                columnIndex -= expertMode ? 5 : 2;
                break;
        }

        if (node.hasNoChildren()) {
            return model.getDataFrame().getColumnClass(model.getDataFrame().getColumnKey(columnIndex));
        } else {
            switch (columnIndex) {
                case 0:
                    return String.class;
                default:
                    return model.getDataFrame().getColumnClass(model.getDataFrame().getColumnKey(columnIndex));
            }
        }
    }
}
