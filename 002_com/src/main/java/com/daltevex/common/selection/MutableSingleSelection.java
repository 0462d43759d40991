package com.daltevex.common.selection;

/**
 * A single selection that can be changed.
 *
 * @param <T> type of the elements
 */
public interface MutableSingleSelection<T> extends SingleSelection<T> {
    /**
     * Selects the element (null clears the selection).
     */
    void setSelected(T element);

    /**
     * Selects nothing.
     */
    void clearSelection();
}
