/*
 * Two-column table of variable names and values for one node of a tree-map model, with one row per
 * data frame column. The node follows the model's probing selection and falls back to the single
 * selected node. Any probing change or data frame change refreshes the whole table. Leaf nodes
 * show raw values, with arrays turned into formatted strings, and nodes with children show
 * aggregates. Per-cell converter contexts carry each field's format.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.format.CPFormat;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

import javax.swing.table.AbstractTableModel;

/**
 * Model for selected items.
 */
class DetailsTableModel<N, Row, Column, Color, Font> extends AbstractTableModel implements ContextSensitiveTableModel {

    private final TreeMapModel model;
    /**
     * Node shown in the value column; while null, every value cell is empty.
     */
    private N current;

    public DetailsTableModel(TreeMapModel<N, Row, Column, Color, Font> model) {
        this.model = model;

        model.getProbing().addSingleSelectionListener(new SingleSelectionListener<N>() {
            public void selectionChanged(SingleSelectionEvent<N> event) {
                if (event.getCurrentSelection()!=null) {
                    current = event.getCurrentSelection();
                } else if (model.getSelection().isActive() && model.getSelection().getSelectedCount() == 1) {
                    for (N node : model.getSelection()) {
                        current = node;
                    }
                } else {
                    current = null;
                }
                fireTableDataChanged();
            }
        });

        model.getDataFrame().addDataFrameListener(new DataFrameListener(){
            public void dataFrameChanged(DataFrameEvent event) {
                fireTableDataChanged();
            }
        });
    }

    public int getRowCount() {
        // Rows are data frame columns. A row index serves both as a data frame column position and
        // as the tree-map field index, so the two orderings must agree.
        return model.getDataFrame().getColumnCount();
    }

    public int getColumnCount() {
        return 2;
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        Object row = model.getDataFrame().getColumnKey(rowIndex);
        switch (columnIndex) {
            case 0:
                return model.getDataFrame().getColumnName(row);
            case 1:
                if (current != null) {
                    TreeMapField treeMapField = model.getTreeMapField(rowIndex);
                    if (model.hasNoChildren(current)) {
                        Object valueAt = model.getValueAt(current, row);
                        // Array values are not shown raw but as the model's string for that field
                        // under its field settings.
                        if (valueAt != null && valueAt.getClass().isArray()) {
                            return model.getStringValue(current, treeMapField, model.getSettings().getFieldSettings(treeMapField));
                        } else {
                            return valueAt;
                        }
                    } else {
                        return model.getAggregateValue(current, treeMapField);
                    }
                }
                break;
        }
        return null;
    }

    /**
     * Left empty because isCellEditable returns false for every cell.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    }

    public Class<?> getColumnClass(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                return Object.class;
        }
        return null;
    }

    public String getColumnName(int columnIndex) {
        switch (columnIndex) {
            case 0:
                return "Variable";
            case 1:
                return "Value";
        }
        return null;
    }

    public com.jidesoft.converter.ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 1:
                CPFormat format = model.getSettings().getFieldSettings(model.getTreeMapField(rowIndex)).getFormat();
                // Under the context name "details", passes the field format's native form when a
                // format exists, otherwise null.
                return new ConverterContext("details", format != null ? format.getNativeFormat() : format);
        }
        return null;
    }

    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
        }
        // Every cell shares the single editor context from SwingDetails.
        return SwingDetails.editorContext;
    }

    public boolean isCellEditable(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 1:
                return false;
        }
        return false;
    }

    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        switch (columnIndex) {
            case 0:
                return String.class;
            case 1:
                // The value column reports the data frame's class for that row's column, even
                // where an array value is shown as a string.
                return model.getDataFrame().getColumnClass(model.getDataFrame().getColumnKey(rowIndex));
        }

        return null;
    }
}
