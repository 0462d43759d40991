package com.daltevex.common.selection;

/**
 * A selection of at most one element that can be read and observed.
 *
 * @param <T> type of the elements
 */
public interface SingleSelection<T> {
    /**
     * Returns whether an element is selected.
     */
    boolean isActive();

    /**
     * Returns the selected element, or null.
     */
    T getSelected();

    /**
     * Adds a listener notified after each change of the selected element.
     */
    void addSingleSelectionListener(SingleSelectionListener<T> listener);

    /**
     * Removes a listener added with {@link #addSingleSelectionListener(SingleSelectionListener)}.
     */
    void removeSingleSelectionListener(SingleSelectionListener<T> listener);
}
