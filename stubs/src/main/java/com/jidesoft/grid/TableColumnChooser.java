// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TableColumnChooser, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Hides and shows table columns by model index. A hidden column leaves the column model and is
 * kept on the table, so showing it again restores its width at its place in model order.
 */
public final class TableColumnChooser {
    private static final String HIDDEN_COLUMNS = TableColumnChooser.class.getName() + ".hidden";
    private static final String LAST_HIDDEN_COLUMNS = TableColumnChooser.class.getName() + ".lastHidden";

    private TableColumnChooser() {
    }

    /**
     * Shows again the columns the last call hid, then hides the columns with the given model
     * indices; the last visible column always stays.
     */
    public static void hideColumns(JTable table, int[] modelIndices) {
        int[] lastHidden = (int[]) table.getClientProperty(LAST_HIDDEN_COLUMNS);
        for (int modelIndex : lastHidden != null ? lastHidden : new int[0]) {
            showColumn(table, modelIndex);
        }
        table.putClientProperty(LAST_HIDDEN_COLUMNS, modelIndices.clone());
        for (int modelIndex : modelIndices) {
            hideColumn(table, modelIndex);
        }
    }

    /**
     * Returns a small button, for the corner of the table's scroll pane, that pops up a menu
     * to show or hide each column.
     */
    public static AbstractButton getTableColumnChooserButton(JTable table) {
        JButton button = new JButton(new ColumnsIcon());
        button.setToolTipText("Show or hide columns");
        button.setFocusable(false);
        button.setMargin(new java.awt.Insets(0, 0, 0, 0));
        button.addActionListener(e -> {
            JPopupMenu popup = new JPopupMenu();
            addColumnItems(table, popup);
            popup.show(button, 0, button.getHeight());
        });
        return button;
    }

    /**
     * Adds a check box item per model column that shows or hides it.
     */
    static void addColumnItems(JTable table, JPopupMenu popup) {
        for (int modelIndex = 0; modelIndex < table.getModel().getColumnCount(); modelIndex++) {
            final int index = modelIndex;
            JCheckBoxMenuItem item = new JCheckBoxMenuItem(table.getModel().getColumnName(modelIndex), viewIndex(table, modelIndex) >= 0);
            item.addActionListener(e -> {
                if (item.isSelected()) {
                    showColumn(table, index);
                } else {
                    hideColumn(table, index);
                }
            });
            popup.add(item);
        }
    }

    static void hideColumn(JTable table, int modelIndex) {
        int viewIndex = viewIndex(table, modelIndex);
        if (viewIndex >= 0 && table.getColumnCount() > 1) {
            TableColumn column = table.getColumnModel().getColumn(viewIndex);
            table.getColumnModel().removeColumn(column);
            hiddenColumns(table).put(modelIndex, column);
        }
    }

    static void showColumn(JTable table, int modelIndex) {
        if (viewIndex(table, modelIndex) >= 0 || modelIndex >= table.getModel().getColumnCount()) {
            return;
        }
        TableColumn column = hiddenColumns(table).remove(modelIndex);
        if (column == null) {
            column = new TableColumn(modelIndex);
        }
        column.setHeaderValue(table.getModel().getColumnName(modelIndex));
        TableColumnModel columnModel = table.getColumnModel();
        int target = 0;
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() < modelIndex) {
                target++;
            }
        }
        columnModel.addColumn(column);
        columnModel.moveColumn(columnModel.getColumnCount() - 1, target);
    }

    private static int viewIndex(JTable table, int modelIndex) {
        TableColumnModel columnModel = table.getColumnModel();
        for (int i = 0; i < columnModel.getColumnCount(); i++) {
            if (columnModel.getColumn(i).getModelIndex() == modelIndex) {
                return i;
            }
        }
        return -1;
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, TableColumn> hiddenColumns(JTable table) {
        Map<Integer, TableColumn> hidden = (Map<Integer, TableColumn>) table.getClientProperty(HIDDEN_COLUMNS);
        if (hidden == null) {
            hidden = new HashMap<>();
            table.putClientProperty(HIDDEN_COLUMNS, hidden);
        }
        return hidden;
    }

    /**
     * Three small column outlines.
     */
    private static final class ColumnsIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? c.getForeground() : Color.GRAY);
            for (int i = 0; i < 3; i++) {
                g.drawRect(x + 1 + i * 4, y + 2, 3, 8);
            }
        }

        @Override
        public int getIconWidth() {
            return 15;
        }

        @Override
        public int getIconHeight() {
            return 12;
        }
    }
}
