package com.daltevex.common.selection;

/**
 * Describes the change of a single selection.
 *
 * @param <T> type of the elements
 */
public class SingleSelectionEvent<T> {
    private final T currentSelection;

    /**
     * @param currentSelection the element selected after the change, or null
     */
    public SingleSelectionEvent(T currentSelection) {
        this.currentSelection = currentSelection;
    }

    /**
     * Returns the element selected after the change, or null.
     */
    public T getCurrentSelection() {
        return currentSelection;
    }
}
