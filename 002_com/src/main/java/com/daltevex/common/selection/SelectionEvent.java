package com.daltevex.common.selection;

/**
 * Describes the change of a selection.
 *
 * @param <T> type of the elements
 */
public class SelectionEvent<T> {
    private final Iterable<T> affected;

    /**
     * @param affected the elements selected or deselected by the change
     */
    public SelectionEvent(Iterable<T> affected) {
        this.affected = affected;
    }

    /**
     * Returns the elements that were selected or deselected by the change (empty when only the
     * order changed).
     */
    public Iterable<T> getAffected() {
        return affected;
    }
}
