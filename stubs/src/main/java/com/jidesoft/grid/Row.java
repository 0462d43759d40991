// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.Row, written from this program's callers.
package com.jidesoft.grid;

/**
 * One row of a {@link TreeTableModel}: its cell values and its place in the tree.
 */
public interface Row {
    /**
     * Returns the value shown in the given column.
     */
    Object getValueAt(int columnIndex);

    /**
     * Returns the class of the value in the given column, used to pick its renderer.
     */
    Class<?> getCellClassAt(int columnIndex);

    /**
     * Returns the parent row, or null for a top-level row.
     */
    Row getParent();

    void setParent(Row parent);
}
