package com.daltevex.common.selection;

/**
 * Describes the change of a single selection.
 *
 * @param <T> type of the elements
 */
public class SingleSelectionEvent<T> {
    private final SingleSelection<T> source;
    private final T previousSelection;
    private final T currentSelection;

    public SingleSelectionEvent(SingleSelection<T> source, T previousSelection, T currentSelection) {
        this.source = source;
        this.previousSelection = previousSelection;
        this.currentSelection = currentSelection;
    }

    /**
     * Returns the selection that changed.
     */
    public SingleSelection<T> getSource() {
        return source;
    }

    /**
     * Returns the element selected before the change, or null.
     */
    public T getPreviousSelection() {
        return previousSelection;
    }

    /**
     * Returns the element selected after the change, or null.
     */
    public T getCurrentSelection() {
        return currentSelection;
    }
}
