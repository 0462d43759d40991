package com.daltevex.common.selection;

import java.util.Objects;

/**
 * A single selection holding its element in a field.
 *
 * @param <T> type of the elements
 */
public class SimpleSingleSelection<T> extends AbstractSingleSelection<T> {
    private T selected;

    /**
     * Creates a selection with nothing selected.
     */
    public SimpleSingleSelection() {
    }

    /**
     * Creates a selection with the element selected.
     */
    public SimpleSingleSelection(T selected) {
        this.selected = selected;
    }

    @Override
    public T getSelected() {
        return selected;
    }

    @Override
    public void setSelected(T element) {
        T previous = selected;
        if (!Objects.equals(previous, element)) {
            selected = element;
            fireSelectionChanged(element);
        }
    }
}
