/*
 * Keeps the selected elements in an insertion-ordered set that is never modified in place: every
 * change builds a new set and hands it to replace, which swaps it in and notifies listeners when
 * the content or the order differs. Null elements are skipped, and duplicates collapse to their
 * first position.
 */
package com.daltevex.common.selection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A selection keeping its elements in selection order.
 *
 * @param <T> type of the elements
 */
public class SimpleSelection<T> implements MutableSelection<T> {
    private final List<SelectionListener<T>> listeners = new CopyOnWriteArrayList<>();
    /**
     * Replaced as a whole and never mutated, so the previous set stays intact for computing the
     * affected elements.
     */
    private Set<T> selected = new LinkedHashSet<>();

    @Override
    public boolean isActive() {
        return !selected.isEmpty();
    }

    @Override
    public boolean isSelected(T element) {
        return selected.contains(element);
    }

    @Override
    public int getSelectedCount() {
        return selected.size();
    }

    /**
     * Iterates over a snapshot of the selected elements, in selection order.
     */
    @Override
    public Iterator<T> iterator() {
        // Copies into a list, so later changes do not disturb an ongoing iteration.
        return Collections.unmodifiableList(new ArrayList<>(selected)).iterator();
    }

    @Override
    public void setSelectedIterable(Iterable<? extends T> elements) {
        Set<T> next = new LinkedHashSet<>();
        // For example, [a, null, b, a] gives the selection [a, b].
        for (T element : elements) {
            if (element != null) {
                next.add(element);
            }
        }
        replace(next);
    }

    @Override
    public void setSelectedElements(T[] elements) {
        setSelectedIterable(Arrays.asList(elements));
    }

    @Override
    public void setSelectedState(T element, boolean state) {
        // Nothing changes when the element is null or already in the wanted state; a newly
        // selected element goes to the end.
        if (element != null && selected.contains(element) != state) {
            Set<T> next = new LinkedHashSet<>(selected);
            if (state) {
                next.add(element);
            } else {
                next.remove(element);
            }
            replace(next);
        }
    }

    @Override
    public void clearSelection() {
        replace(new LinkedHashSet<T>());
    }

    @Override
    public void addSelectionListener(SelectionListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeSelectionListener(SelectionListener<T> listener) {
        listeners.remove(listener);
    }

    /**
     * Installs the new elements and, when the content or its order changed, notifies the listeners
     * with the elements that entered or left the selection.
     */
    private void replace(Set<T> next) {
        Set<T> previous = selected;
        // Compared as lists, so going from [a, b] to [b, a] counts as a change and fires an event
        // with no affected elements.
        if (!new ArrayList<>(previous).equals(new ArrayList<>(next))) {
            selected = next;
            // Removed elements come first, then added ones: going from [a, b] to [b, c] gives [a,
            // c].
            List<T> affected = new ArrayList<>();
            for (T element : previous) {
                if (!next.contains(element)) {
                    affected.add(element);
                }
            }
            for (T element : next) {
                if (!previous.contains(element)) {
                    affected.add(element);
                }
            }
            SelectionEvent<T> event = new SelectionEvent<>(Collections.unmodifiableList(affected));
            for (SelectionListener<T> listener : listeners) {
                listener.selectionChanged(event);
            }
        }
    }
}
