package com.daltevex.common.selection;

/**
 * Describes the change of a selection.
 *
 * @param <T> type of the elements
 */
public class SelectionEvent<T> {
    private final Selection<T> source;
    private final Iterable<T> affected;

    public SelectionEvent(Selection<T> source, Iterable<T> affected) {
        this.source = source;
        this.affected = affected;
    }

    /**
     * Returns the selection that changed.
     */
    public Selection<T> getSource() {
        return source;
    }

    /**
     * Returns the elements that were selected or deselected by the change (empty when only the
     * order changed).
     */
    public Iterable<T> getAffected() {
        return affected;
    }
}
