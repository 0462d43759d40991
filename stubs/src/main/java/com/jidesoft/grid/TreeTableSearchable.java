// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.TreeTableSearchable, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.swing.TableSearchable;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.TableModelEvent;

/**
 * Type-to-find for a {@link TreeTable}: matches the text of each row's main column. When recursive,
 * rows inside collapsed branches are searched too, and a match is shown by expanding its ancestors.
 */
public class TreeTableSearchable extends TableSearchable {
    private final TreeTable treeTable;
    private boolean recursive;
    /** All rows in tree order, built on demand while recursive and dropped on any model change. */
    private List<Row> allRows;

    public TreeTableSearchable(TreeTable treeTable) {
        super(treeTable);
        this.treeTable = treeTable;
    }

    /**
     * Whether rows in collapsed branches are searched as well.
     */
    public void setRecursive(boolean recursive) {
        this.recursive = recursive;
        allRows = null;
    }

    @Override
    protected int getElementCount() {
        return recursive ? allRows().size() : treeTable.getRowCount();
    }

    @Override
    protected Object getElementAt(int index) {
        return recursive ? allRows().get(index) : treeTable.getRowAt(index);
    }

    @Override
    protected String convertElementToString(Object item) {
        if (item instanceof Row) {
            Object value = ((Row) item).getValueAt(getMainIndex());
            return value == null ? "" : value.toString();
        }
        return super.convertElementToString(item);
    }

    @Override
    protected int getSelectedIndex() {
        int selected = treeTable.getSelectedRow();
        if (selected < 0 || !recursive) {
            return selected;
        }
        return allRows().indexOf(treeTable.getRowAt(selected));
    }

    @Override
    protected void setSelectedIndex(int index, boolean incremental) {
        int row = index;
        if (recursive) {
            // Expanding inserts rows; that model change must not close the search pop-up.
            boolean process = isProcessModelChangeEvent();
            setProcessModelChangeEvent(false);
            try {
                row = show(allRows().get(index));
            } finally {
                setProcessModelChangeEvent(process);
            }
        }
        if (row < 0) {
            return;
        }
        if (incremental) {
            treeTable.addRowSelectionInterval(row, row);
        } else {
            treeTable.setRowSelectionInterval(row, row);
        }
        treeTable.scrollRowToVisible(row);
    }

    @Override
    public void tableChanged(TableModelEvent e) {
        allRows = null;
        super.tableChanged(e);
    }

    /**
     * Expands the ancestors of the row and returns its view index.
     */
    private int show(Row row) {
        List<Row> path = new ArrayList<>();
        for (Row parent = row.getParent(); parent != null; parent = parent.getParent()) {
            path.add(0, parent);
        }
        for (Row ancestor : path) {
            int index = viewIndex(ancestor);
            if (index >= 0) {
                treeTable.expandRow(index, true);
            }
        }
        return viewIndex(row);
    }

    private int viewIndex(Row row) {
        if (!(treeTable.getModel() instanceof TreeTableModel)) {
            return -1;
        }
        int modelIndex = ((TreeTableModel) treeTable.getModel()).getRowIndex(row);
        return modelIndex < 0 ? -1 : treeTable.convertRowIndexToView(modelIndex);
    }

    private List<Row> allRows() {
        if (allRows == null) {
            allRows = new ArrayList<>();
            if (treeTable.getModel() instanceof TreeTableModel) {
                for (Row row : ((TreeTableModel) treeTable.getModel()).getOriginalRows()) {
                    addWithDescendants(row, allRows);
                }
            }
        }
        return allRows;
    }

    private static void addWithDescendants(Row row, List<Row> out) {
        out.add(row);
        if (row instanceof AbstractExpandableRow) {
            List<?> children = ((AbstractExpandableRow) row).getChildren();
            if (children != null) {
                for (Object child : children) {
                    addWithDescendants((Row) child, out);
                }
            }
        }
    }
}
