package com.daltevex.common.selection;

/**
 * Listens to the changes of a selection.
 *
 * @param <T> type of the elements
 */
public interface SelectionListener<T> {
    /**
     * Called after the selection changed.
     */
    void selectionChanged(SelectionEvent<T> event);
}
