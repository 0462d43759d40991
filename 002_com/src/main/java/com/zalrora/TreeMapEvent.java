package com.zalrora;

import java.util.EventObject;

/**
 * Describes what changed in a treemap model.
 */
public class TreeMapEvent extends EventObject {
    private final boolean groupByChanged;
    private final boolean layoutChanged;
    private final boolean colorsChanged;

    public TreeMapEvent(TreeMapModel<?, ?, ?, ?, ?> source, boolean groupByChanged, boolean layoutChanged, boolean colorsChanged) {
        super(source);
        this.groupByChanged = groupByChanged;
        this.layoutChanged = layoutChanged;
        this.colorsChanged = colorsChanged;
    }

    /**
     * Returns whether the tree was rebuilt (new nodes).
     */
    public boolean isGroupByChanged() {
        return groupByChanged;
    }

    /**
     * Returns whether the sizes and shapes of the nodes changed.
     */
    public boolean isLayoutChanged() {
        return layoutChanged;
    }

    /**
     * Returns whether the colours of the nodes changed.
     */
    public boolean isColorsChanged() {
        return colorsChanged;
    }
}
