package com.daltevex.common.selection;

/**
 * Listens to the changes of a single selection.
 *
 * @param <T> type of the elements
 */
public interface SingleSelectionListener<T> {
    /**
     * Called after the selected element changed.
     */
    void selectionChanged(SingleSelectionEvent<T> event);
}
