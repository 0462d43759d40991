// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.AutoResizePopupMenuCustomizer, written from this program's callers.
package com.jidesoft.grid;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Adds "fit column to content" items to a table header's pop-up menu.
 */
public class AutoResizePopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
    private static final int MINIMUM_WIDTH = 15;

    @Override
    public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
        JTable table = header.getTable();
        if (popup.getComponentCount() > 0) {
            popup.addSeparator();
        }
        if (clickingColumn >= 0) {
            JMenuItem column = new JMenuItem("Auto Resize Column");
            column.addActionListener(e -> TableUtils.autoResizeColumn(table, clickingColumn, true, false, MINIMUM_WIDTH, Integer.MAX_VALUE, true, false));
            popup.add(column);
        }
        JMenuItem all = new JMenuItem("Auto Resize All Columns");
        all.addActionListener(e -> TableUtils.autoResizeAllColumns(table, null, null, true, false, true, false));
        popup.add(all);
    }
}
