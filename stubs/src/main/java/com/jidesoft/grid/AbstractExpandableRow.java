// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.AbstractExpandableRow, written from this program's callers.
package com.jidesoft.grid;

import java.util.List;

/**
 * A row that has child rows and can be expanded to show them.
 */
public abstract class AbstractExpandableRow implements Row {
    private Row parent;
    private boolean expanded;

    public abstract List<?> getChildren();

    public abstract void setChildren(List<?> children);

    public boolean hasChildren() {
        return getChildrenCount() > 0;
    }

    public int getChildrenCount() {
        List<?> children = getChildren();
        return children == null ? 0 : children.size();
    }

    /**
     * Whether the children are shown below this row.
     */
    boolean isExpanded() {
        return expanded;
    }

    void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    @Override
    public Row getParent() {
        return parent;
    }

    @Override
    public void setParent(Row parent) {
        this.parent = parent;
    }
}
