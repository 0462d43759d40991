// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TreeTableModel, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over a tree of {@link Row}s: the table rows are the top-level rows plus the children
 * of every expanded {@link AbstractExpandableRow}, in tree order. Subclasses give the columns.
 */
public abstract class TreeTableModel extends AbstractTableModel implements ContextSensitiveTableModel {
    private List<Row> originalRows = Collections.emptyList();
    private final List<Row> visibleRows = new ArrayList<>();
    /** The rows known to be expanded, so collapsing all need not walk unopened branches. */
    private final Set<AbstractExpandableRow> expandedRows = Collections.newSetFromMap(new IdentityHashMap<>());

    public TreeTableModel(List<?> rows) {
        setOriginalRows(rows);
    }

    /**
     * Replaces the top-level rows; rows already marked expanded show their children.
     */
    public void setOriginalRows(List<?> rows) {
        List<Row> list = new ArrayList<>();
        if (rows != null) {
            for (Object row : rows) {
                list.add((Row) row);
            }
        }
        originalRows = list;
        visibleRows.clear();
        expandedRows.clear();
        for (Row row : originalRows) {
            visibleRows.add(row);
            addVisibleChildren(row, visibleRows);
        }
        fireTableDataChanged();
    }

    /**
     * Returns the top-level rows.
     */
    List<Row> getOriginalRows() {
        return Collections.unmodifiableList(originalRows);
    }

    @Override
    public int getRowCount() {
        return visibleRows.size();
    }

    /**
     * Returns the row shown at the index, or null when the index is out of range.
     */
    public Row getRowAt(int rowIndex) {
        return rowIndex >= 0 && rowIndex < visibleRows.size() ? visibleRows.get(rowIndex) : null;
    }

    /**
     * Returns the index at which the row is shown, or -1 when it is not shown.
     */
    int getRowIndex(Row row) {
        return visibleRows.indexOf(row);
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        return row == null ? null : row.getValueAt(columnIndex);
    }

    @Override
    public Class<?> getCellClassAt(int rowIndex, int columnIndex) {
        Row row = getRowAt(rowIndex);
        Class<?> type = row == null ? null : row.getCellClassAt(columnIndex);
        return type != null ? type : Object.class;
    }

    @Override
    public ConverterContext getConverterContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    @Override
    public EditorContext getEditorContextAt(int rowIndex, int columnIndex) {
        return null;
    }

    /**
     * Returns the depth of a row: 0 for a top-level row.
     */
    int getLevel(Row row) {
        int level = 0;
        for (Row parent = row.getParent(); parent != null; parent = parent.getParent()) {
            level++;
        }
        return level;
    }

    /**
     * Whether the row is the last of its siblings.
     */
    boolean isLastChild(Row row) {
        List<?> siblings = row.getParent() instanceof AbstractExpandableRow
                ? ((AbstractExpandableRow) row.getParent()).getChildren() : originalRows;
        return siblings == null || siblings.isEmpty() || siblings.get(siblings.size() - 1) == row;
    }

    /**
     * Expands or collapses the row shown at the index, inserting or removing the rows below it.
     */
    void expandRow(int rowIndex, boolean expand) {
        Row row = getRowAt(rowIndex);
        if (!(row instanceof AbstractExpandableRow)) {
            return;
        }
        AbstractExpandableRow expandable = (AbstractExpandableRow) row;
        if (expandable.isExpanded() == expand) {
            return;
        }
        if (expand) {
            expandable.setExpanded(true);
            expandedRows.add(expandable);
            List<Row> shown = new ArrayList<>();
            addVisibleChildren(expandable, shown);
            visibleRows.addAll(rowIndex + 1, shown);
            if (!shown.isEmpty()) {
                fireTableRowsInserted(rowIndex + 1, rowIndex + shown.size());
            }
        } else {
            List<Row> shown = new ArrayList<>();
            addVisibleChildren(expandable, shown);
            expandable.setExpanded(false);
            expandedRows.remove(expandable);
            visibleRows.subList(rowIndex + 1, rowIndex + 1 + shown.size()).clear();
            if (!shown.isEmpty()) {
                fireTableRowsDeleted(rowIndex + 1, rowIndex + shown.size());
            }
        }
        fireTableRowsUpdated(rowIndex, rowIndex);
    }

    /**
     * Expands every row of the tree.
     */
    void expandAll() {
        // Rows inserted by an expansion come right after it, so the walk reaches them too.
        for (int i = 0; i < visibleRows.size(); i++) {
            expandRow(i, true);
        }
    }

    /**
     * Collapses every row of the tree, so only the top-level rows remain.
     */
    void collapseAll() {
        for (int i = 0; i < visibleRows.size(); i++) {
            expandRow(i, false);
        }
        for (AbstractExpandableRow row : expandedRows) {
            row.setExpanded(false);
        }
        expandedRows.clear();
    }

    /**
     * Shows the top-level rows and their children, with everything deeper collapsed.
     */
    void expandFirstLevel() {
        collapseAll();
        for (int i = visibleRows.size() - 1; i >= 0; i--) {
            expandRow(i, true);
        }
    }

    private void addVisibleChildren(Row row, List<Row> out) {
        if (row instanceof AbstractExpandableRow && ((AbstractExpandableRow) row).isExpanded()) {
            expandedRows.add((AbstractExpandableRow) row);
            List<?> children = ((AbstractExpandableRow) row).getChildren();
            if (children != null) {
                for (Object child : children) {
                    out.add((Row) child);
                    addVisibleChildren((Row) child, out);
                }
            }
        }
    }
}
