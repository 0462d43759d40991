// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TableColumnChooserPopupMenuCustomizer, written from this program's callers.
package com.jidesoft.grid;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Adds "hide this column" and a show/hide item per column to a table header's pop-up menu.
 */
public class TableColumnChooserPopupMenuCustomizer implements TableHeaderPopupMenuCustomizer {
    @Override
    public void customizePopupMenu(JTableHeader header, JPopupMenu popup, int clickingColumn) {
        JTable table = header.getTable();
        if (popup.getComponentCount() > 0) {
            popup.addSeparator();
        }
        if (clickingColumn >= 0) {
            int modelIndex = table.convertColumnIndexToModel(clickingColumn);
            JMenuItem hide = new JMenuItem("Hide Column");
            hide.setEnabled(table.getColumnCount() > 1);
            hide.addActionListener(e -> TableColumnChooser.hideColumn(table, modelIndex));
            popup.add(hide);
            popup.addSeparator();
        }
        TableColumnChooser.addColumnItems(table, popup);
    }
}
