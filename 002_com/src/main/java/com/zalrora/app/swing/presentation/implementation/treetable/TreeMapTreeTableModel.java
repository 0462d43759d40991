/*
 * Table model that shows the children of a tree map model's root as tree table rows. Its leading
 * columns are the first data column, Size and Color, plus Area, Error and Accuracy in expert mode,
 * followed by the remaining data columns. The constructor builds the initial rows and registers
 * two listeners: tree map changes rebuild or refresh rows on the event dispatch thread, and data
 * frame changes fire a structure change. Data columns are found by subtracting the count of
 * leading columns, and cells of filtered or searched-out nodes are styled gray italic.
 */
package com.zalrora.app.swing.presentation.implementation.treetable;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.CellStyle;
import com.jidesoft.grid.EditorContext;
import com.jidesoft.grid.StyleModel;
import com.jidesoft.grid.TreeTableModel;
import com.daltevex.format.CPFormat;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.presentation.implementation.TreeMapRow;

import java.awt.Color;
import java.awt.Font;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

public class TreeMapTreeTableModel<Row, Column> extends TreeTableModel implements StyleModel {
    private EditorContext editorContext = new EditorContext("TreeTable");
    private final TreeMapModel<AbstractTreeMapNode, Row, Column, Color, Font> treeMapModel;

    private final DecimalFormat sizeFormat = new DecimalFormat("#0.00%");

    private final boolean expertMode;

    public TreeMapTreeTableModel(final TreeMapModel<AbstractTreeMapNode, Row, Column, Color, Font> treeMapModel, final boolean expertMode) {
        super(getChildrenList(treeMapModel.getRoot(), treeMapModel, expertMode));
        
        this.treeMapModel = treeMapModel;
        this.expertMode = expertMode;
        // Group-by or layout changes rebuild the row list from the root, while a colors-only
        // change just refreshes the existing rows. The work runs directly when already on the
        // event dispatch thread and is posted to it otherwise, since the table model is changed
        // there.
        treeMapModel.addListener(new TreeMapListener() {
            public void tableModelChanged() {
            }
            public void treeMapChanged(final TreeMapEvent event) {
                Runnable runnable = new Runnable() {
                    public void run() {
                        if (event.isGroupByChanged() || event.isLayoutChanged()) {
                            setOriginalRows(getChildrenList(treeMapModel.getRoot(), treeMapModel, expertMode));
                        }
                        else if (event.isColorsChanged()) {
                            fireTableDataChanged();
                        }
                        else if (event.isLayoutChanged() && expertMode) {
                            fireTableDataChanged();
                        }
                    }
                };
                if (SwingUtilities.isEventDispatchThread()) {
                    runnable.run();
                } else {
                    SwingUtilities.invokeLater(runnable);
                }
            }
        });
        treeMapModel.getDataFrame().addDataFrameListener(new DataFrameListener<Row, Column>() {
            public void dataFrameChanged(DataFrameEvent<Row, Column> event) {
                fireTableStructureChanged();
            }
        });
    }

    public int getColumnCount() {
        // For example, a data frame with 4 columns gives 6 table columns normally and 9 in expert
        // mode; data column 0 is shown at index 0, so only data columns 1 onward follow the
        // leading columns.
        return treeMapModel.getDataFrame().getColumnCount() + (expertMode ? 5 : 2);
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0: return treeMapModel.getDataFrame().getColumnName(treeMapModel.getDataFrame().getColumnKey(columnIndex));
            case 1: return "Size";
            case 2: return "Color";
            // Outside expert mode, indices 3 to 5 fall through every case to the lookup below, so
            // index 3 maps to data column 1; in expert mode, index 6 maps to data column 1.
            case 3: if (expertMode) return "Area";
            case 4: if (expertMode) return "Error";
            case 5: if (expertMode) return "Accuracy";
        }

        return treeMapModel.getDataFrame().getColumnName(treeMapModel.getDataFrame().getColumnKey(columnIndex - (expertMode ? 5 : 2)));
    }

    /**
     * Builds one TreeMapRow per visible child of node and returns an empty list for a null node. A
     * child is dropped when the hide-filter or hide-search setting is on and it is filtered out.
     * It is also dropped when it has children but none of them survive the same test recursively,
     * so branches holding only hidden leaves disappear.
     */
    public static List<?> getChildrenList(final AbstractTreeMapNode node, final TreeMapModel<AbstractTreeMapNode, ?, ?, Color, Font> model, final boolean expertMode) {
        List<com.jidesoft.grid.Row> list = new ArrayList<com.jidesoft.grid.Row>();
        if (node != null) {
            for (AbstractTreeMapNode treeMapNode : model.getChildren(node)) {
                if (model.getSettings().getHideFilterResultsSelection().getValue() && model.getFilter().isFiltered(treeMapNode) ||
                        model.getSettings().getHideSearchResultsSelection().getValue() && model.getSearch().isFiltered(treeMapNode))
                    continue;
                if (!treeMapNode.hasNoChildren() && getChildrenList(treeMapNode, model, expertMode).size() <= 0)
                    continue;
                TreeMapRow treeMapRow = new TreeMapRow(treeMapNode, model, expertMode);
                list.add(treeMapRow);
            }
        }
        return list;
    }

    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0: {
                CPFormat format = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField(columnIndex)).getFormat();
                return new ConverterContext("treetable", format != null ? format.getNativeFormat() : null);
            }
            // Size and the expert columns are formatted as percentages with two decimals, so
            // 0.1234 shows as 12.34%; the Color column has no converter context.
            case 1: return new ConverterContext("treetable", sizeFormat);
            case 2: return null;
            case 3: if (expertMode) return new ConverterContext("treetable", sizeFormat);
            case 4: if (expertMode) return new ConverterContext("treetable", sizeFormat);
            case 5: if (expertMode) return new ConverterContext("treetable", sizeFormat);
        }

        CPFormat format = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField(columnIndex - (expertMode ? 5 : 2))).getFormat();
        return new ConverterContext("treetable", format != null ? format.getNativeFormat() : null);
    }

    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return editorContext;
    }

    public CellStyle getCellStyleAt(int row, int column) {
        TreeMapRow treeMapRow = (TreeMapRow) getRowAt(row);
        if (treeMapRow != null) {
            AbstractTreeMapNode treeMapNode = treeMapRow.getNode();
            // A row is grayed when its own node is filtered or searched out, or when every leaf
            // below it is; returning null keeps the default style.
            if (treeMapModel.getFilter().isFiltered(treeMapNode) || treeMapModel.getSearch().isFiltered(treeMapNode) || isFiltered(treeMapNode, treeMapModel)) {
                CellStyle cellStyle = new CellStyle();
                cellStyle.setFontStyle(Font.ITALIC);
                cellStyle.setForeground(Color.GRAY);
                return cellStyle;
            } else
                return null;
        } else {
            return null;
        }
    }

    /**
     * Walks the subtree in preorder and returns false at the first leaf that passes both filter
     * and search; it returns true only when no leaf reached by the walk passes both.
     */
    private boolean isFiltered(final AbstractTreeMapNode node, final TreeMapModel<AbstractTreeMapNode, Row, Column, Color, Font> model) {
        for (AbstractTreeMapNode treeMapNode : model.preorderEnumeration(node)) {
            if (treeMapNode.hasNoChildren())
                if (!treeMapModel.getFilter().isFiltered(treeMapNode) && !treeMapModel.getSearch().isFiltered(treeMapNode)) {
                    return false;
                }
        }
        return true;
    }

    public boolean isCellStyleOn() {
        return true;
    }
}
