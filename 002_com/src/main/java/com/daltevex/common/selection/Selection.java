package com.daltevex.common.selection;

/**
 * A selection of any number of elements, iterated in selection order, that can be read and
 * observed.
 *
 * @param <T> type of the elements
 */
public interface Selection<T> extends Iterable<T> {
    /**
     * Returns whether at least one element is selected.
     */
    boolean isActive();

    /**
     * Returns whether the element is selected.
     */
    boolean isSelected(T element);

    /**
     * Returns the number of selected elements.
     */
    int getSelectedCount();

    /**
     * Adds a listener notified after each change of the selection.
     */
    void addSelectionListener(SelectionListener<T> listener);

    /**
     * Removes a listener added with {@link #addSelectionListener(SelectionListener)}.
     */
    void removeSelectionListener(SelectionListener<T> listener);
}
