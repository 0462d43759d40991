/*
 * Tracks which row indices are filtered by keeping one bit set per key and a cached union that
 * answers isFiltered and getFilteredCount. setFiltered changes one key's bit and recomputes the
 * union at that index only, while clearFilterBy and clearFilter rebuild the whole union. Listeners
 * are told only when the union changes.
 */
package com.daltevex.filter;

import java.util.BitSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A filter over row indices (0 to n - 1), as a bit set per key.
 */
public class MutableIndexFilter implements MutableFilter<Integer> {
    private final Map<Object, BitSet> filteredByKey = new LinkedHashMap<>();
    private final List<FilterListener<Integer>> listeners = new CopyOnWriteArrayList<>();
    /**
     * The union of all key bit sets; update replaces it instead of changing it in place.
     */
    private BitSet filtered = new BitSet();

    @Override
    public boolean isFiltered(Integer index) {
        return filtered.get(index);
    }

    @Override
    public int getFilteredCount() {
        return filtered.cardinality();
    }

    @Override
    public void setFiltered(Integer index, boolean filter, Object key) {
        BitSet bits = filteredByKey.get(key);
        if (bits == null) {
            // Clearing a bit for a key with no set does nothing, so no empty set is created.
            if (!filter) {
                return;
            }
            bits = new BitSet();
            filteredByKey.put(key, bits);
        }
        if (bits.get(index) != filter) {
            bits.set(index, filter);
            // Starts from the new value and ORs in each key's bit at this index; e.g. if key A
            // clears index 3 while key B still sets it, any stays true and no event fires.
            boolean any = filter;
            for (BitSet other : filteredByKey.values()) {
                any |= other.get(index);
            }
            if (any != filtered.get(index)) {
                filtered.set(index, any);
                fireFilterChanged();
            }
        }
    }

    @Override
    public void clearFilterBy(Object key) {
        if (filteredByKey.remove(key) != null) {
            update();
        }
    }

    /**
     * Removes everything every key filters.
     */
    public void clearFilter() {
        if (!filteredByKey.isEmpty()) {
            filteredByKey.clear();
            update();
        }
    }

    private void update() {
        BitSet union = new BitSet();
        for (BitSet bits : filteredByKey.values()) {
            union.or(bits);
        }
        // BitSet equality compares the set bits, so removing a key whose indices other keys also
        // filter fires nothing.
        if (!union.equals(filtered)) {
            filtered = union;
            fireFilterChanged();
        }
    }

    private void fireFilterChanged() {
        FilterEvent<Integer> event = new FilterEvent<>(this);
        for (FilterListener<Integer> listener : listeners) {
            listener.filterChanged(event);
        }
    }

    @Override
    public void addFilterListener(FilterListener<Integer> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFilterListener(FilterListener<Integer> listener) {
        listeners.remove(listener);
    }
}
