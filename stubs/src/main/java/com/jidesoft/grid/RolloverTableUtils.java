// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.RolloverTableUtils, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Makes hyperlink cells of a table live without editing: the pointer turns into a hand over them
 * and a click follows the link.
 */
public final class RolloverTableUtils {
    private RolloverTableUtils() {
    }

    public static void install(JTable table) {
        MouseAdapter rollover = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                boolean link = linkAt(table, e) != null;
                table.setCursor(link ? Cursor.getPredefinedCursor(Cursor.HAND_CURSOR) : null);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                HyperlinkTableCellEditorRenderer link = linkAt(table, e);
                if (link != null && e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e) && !table.isEditing()) {
                    link.clickRendered(table, table.rowAtPoint(e.getPoint()), table.columnAtPoint(e.getPoint()));
                }
            }
        };
        table.addMouseMotionListener(rollover);
        table.addMouseListener(rollover);
    }

    private static HyperlinkTableCellEditorRenderer linkAt(JTable table, MouseEvent e) {
        int row = table.rowAtPoint(e.getPoint());
        int column = table.columnAtPoint(e.getPoint());
        if (row < 0 || column < 0) {
            return null;
        }
        Object renderer = table.getCellRenderer(row, column);
        return renderer instanceof HyperlinkTableCellEditorRenderer ? (HyperlinkTableCellEditorRenderer) renderer : null;
    }
}
