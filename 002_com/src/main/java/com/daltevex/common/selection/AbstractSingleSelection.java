package com.daltevex.common.selection;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the listeners of a single selection and fires its events.
 *
 * @param <T> type of the elements
 */
public abstract class AbstractSingleSelection<T> implements MutableSingleSelection<T> {
    private final List<SingleSelectionListener<T>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public boolean isActive() {
        return getSelected() != null;
    }

    @Override
    public void clearSelection() {
        setSelected(null);
    }

    @Override
    public void addSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSingleSelectionListener(SingleSelectionListener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * Returns whether any listener is registered.
     */
    protected boolean hasListeners() {
        return !listeners.isEmpty();
    }

    /**
     * Notifies the listeners that the selection changed to current.
     */
    protected void fireSelectionChanged(T current) {
        SingleSelectionEvent<T> event = new SingleSelectionEvent<>(current);
        for (SingleSelectionListener<T> listener : listeners) {
            listener.selectionChanged(event);
        }
    }
}
