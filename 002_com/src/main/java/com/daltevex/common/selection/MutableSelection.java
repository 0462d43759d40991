package com.daltevex.common.selection;

/**
 * A selection that can be changed.
 *
 * @param <T> type of the elements
 */
public interface MutableSelection<T> extends Selection<T> {
    /**
     * Replaces the selection by the elements, in their order; null elements are skipped.
     */
    void setSelectedIterable(Iterable<? extends T> elements);

    /**
     * Replaces the selection by the elements, in their order; null elements are skipped.
     */
    void setSelectedElements(T[] elements);

    /**
     * Selects (appending it) or deselects one element.
     */
    void setSelectedState(T element, boolean selected);

    /**
     * Selects nothing.
     */
    void clearSelection();
}
