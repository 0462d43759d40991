package com.zalrora.app.swing.configuration;

import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveTableModel;
import com.jidesoft.grid.EditorContext;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * The Details view of the application: the values of the probed or selected node in a table
 * whose cells are drawn by the renderers registered for their class, and formatted with the
 * variables' formats.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingDetails<N, Row, Column> extends com.zalrora.swing.details.SwingDetails<N, Row, Column> {
    /**
     * The editor context of the cells of the details.
     */
    public static final EditorContext editorContext = new EditorContext("Details");

    /**
     * Creates the view; {@link #setModel} gives it its treemap model.
     */
    public SwingDetails() {
    }

    @Override
    protected JTable createTable() {
        return new JTable() {
            @Override
            public TableCellRenderer getCellRenderer(int row, int column) {
                if (getModel() instanceof ContextSensitiveTableModel) {
                    ContextSensitiveTableModel model = (ContextSensitiveTableModel) getModel();
                    int modelRow = convertRowIndexToModel(row);
                    int modelColumn = convertColumnIndexToModel(column);
                    TableCellRenderer renderer = CellRendererManager.getRenderer(model.getCellClassAt(modelRow, modelColumn), model.getEditorContextAt(modelRow, modelColumn));
                    if (renderer != null) {
                        return renderer;
                    }
                }
                return super.getCellRenderer(row, column);
            }
        };
    }

    @Override
    protected TableModel createTableModel(TreeMapModel<N, Row, Column, Color, Font> model) {
        return new DetailsTableModel<>(model);
    }
}
