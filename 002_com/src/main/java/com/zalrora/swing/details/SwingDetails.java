package com.zalrora.swing.details;

import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.details.Details;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * The details in Swing: a table of the variables and their values for the probed node, else the
 * one selected node (the aggregated values for a group).
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingDetails<N, Row, Column> implements Details<JComponent, N, Row, Column, Color, Font> {
    private final JTable table;
    private final JScrollPane scrollPane;

    /**
     * Creates the view without a model; {@link #setModel(TreeMapModel)} gives it one.
     */
    protected SwingDetails() {
        table = createTable();
        table.setFillsViewportHeight(true);
        scrollPane = new JScrollPane(table);
    }

    /**
     * Creates the view of the details of a treemap model.
     */
    public SwingDetails(TreeMapModel<N, Row, Column, Color, Font> model) {
        this();
        setModel(model);
    }

    /**
     * Shows the details of the nodes of a treemap model.
     */
    public void setModel(TreeMapModel<N, Row, Column, Color, Font> model) {
        table.setModel(createTableModel(model));
    }

    /**
     * Creates the table.
     */
    protected JTable createTable() {
        return new JTable();
    }

    /**
     * Creates the model of the table.
     */
    protected TableModel createTableModel(TreeMapModel<N, Row, Column, Color, Font> model) {
        return new DetailsModel<>(model);
    }

    /**
     * Returns the table of the variables and values.
     */
    public JTable getTable() {
        return table;
    }

    @Override
    public JComponent getNativeComponent() {
        return scrollPane;
    }

    /**
     * One row per column of the data frame: its name and its value, formatted, for the node shown.
     */
    private static final class DetailsModel<N, Row, Column> extends AbstractTableModel {
        private final TreeMapModel<N, Row, Column, Color, Font> model;
        private N current;

        DetailsModel(TreeMapModel<N, Row, Column, Color, Font> model) {
            this.model = model;
            model.getProbing().addSingleSelectionListener(event -> update());
            model.getSelection().addSelectionListener(event -> update());
            model.getDataFrame().addDataFrameListener(event -> update());
        }

        private void update() {
            SwingUtilities.invokeLater(() -> {
                if (model.getProbing().isActive()) {
                    current = model.getProbing().getSelected();
                } else if (model.getSelection().getSelectedCount() == 1) {
                    current = model.getSelection().iterator().next();
                } else {
                    current = null;
                }
                fireTableDataChanged();
            });
        }

        @Override
        public int getRowCount() {
            return model.getColumnCount();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            return column == 0 ? "Variable" : "Value";
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            if (columnIndex == 0) {
                return model.getColumnName(rowIndex);
            }
            if (current == null) {
                return null;
            }
            TreeMapField<N, Column> field = model.getTreeMapField(rowIndex);
            return model.getStringValue(current, field, model.getSettings().getFieldSettings(field));
        }
    }
}
