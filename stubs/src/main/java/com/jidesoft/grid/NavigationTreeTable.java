// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.NavigationTreeTable, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.swing.NavigationComponentHelper;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A {@link TreeTable} whose selected rows and rollover row are drawn as whole-row highlights by a
 * jide-oss {@link NavigationComponentHelper}, which also follows the mouse to set the rollover row.
 */
public class NavigationTreeTable extends TreeTable {
    private final NavigationComponentHelper navigationHelper;

    public NavigationTreeTable() {
        navigationHelper = createNavigationHelper();
        navigationHelper.setup(this);
    }

    /**
     * Creates the helper that paints the highlights; subclasses override it to change colors or bounds.
     */
    protected NavigationComponentHelper createNavigationHelper() {
        return new NavigationComponentHelper() {
            @Override
            protected Rectangle getRowBounds(int row) {
                return getCellRect(row, 0, false).union(getCellRect(row, getColumnCount() - 1, false));
            }

            @Override
            protected int rowAtPoint(Point p) {
                return NavigationTreeTable.this.rowAtPoint(p);
            }

            @Override
            protected int[] getSelectedRows() {
                return NavigationTreeTable.this.getSelectedRows();
            }
        };
    }

    /**
     * Returns the rollover row, or -1 when there is none.
     */
    public int getNavigationRolloverRow() {
        return navigationHelper.getRolloverRow();
    }

    public void setNavigationRolloverRow(int row) {
        if (navigationHelper.getRolloverRow() != row) {
            navigationHelper.setRolloverRow(row);
            repaint();
        }
    }

    @Override
    protected boolean isSelectionPaintedByRenderer() {
        return false;
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        navigationHelper.paint(g, this);
    }
}
