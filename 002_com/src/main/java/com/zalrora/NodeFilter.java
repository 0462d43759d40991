/*
 * Keeps, for each key, the set of nodes that key filters, and for each node the number of keys
 * filtering it; a node is filtered when it has a count or when the linked predicate holds for it.
 * setFiltered updates one key's set and the counts step by step, while clearFilterBy and remap
 * change the sets wholesale through replace, which rebuilds the counts and compares them with the
 * old ones. State changes happen under the object's lock, but the own-change listener and the
 * filter listeners are called after the lock is released.
 */
package com.zalrora;

import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

/**
 * The filter (or search) of a treemap model: a node is filtered when a key filters it, or when the
 * linked filter (a visual's filter over rows, see {@link TreeMapFilterCoordinator}) filters its row.
 */
class NodeFilter<N> implements MutableFilter<N> {
    /**
     * Insertion-ordered; a key keeps its set, even when empty, after setFiltered removes its last
     * node.
     */
    private final Map<Object, Set<N>> filteredByKey = new LinkedHashMap<>();
    /**
     * Only counts above zero are stored, so containsKey means "filtered by at least one key".
     */
    private final Map<N, Integer> counts = new HashMap<>();
    /**
     * Copy-on-write so that listeners can be added or removed while fireFilterChanged iterates
     * without holding the lock.
     */
    private final List<FilterListener<N>> listeners = new CopyOnWriteArrayList<>();
    private final Supplier<Iterable<N>> leaves;
    private Predicate<N> linked;
    private BiConsumer<N, Boolean> ownChangeListener;

    /**
     * @param leaves the leaves of the current tree, to count the nodes the linked filter filters
     */
    NodeFilter(Supplier<Iterable<N>> leaves) {
        this.leaves = leaves;
    }

    /**
     * Links another filter: a node is also filtered when the predicate holds; the listener hears
     * every change of whether the keys filter a node.
     */
    synchronized void link(Predicate<N> linked, BiConsumer<N, Boolean> ownChangeListener) {
        this.linked = linked;
        this.ownChangeListener = ownChangeListener;
    }

    @Override
    public synchronized boolean isFiltered(N item) {
        // The linked predicate is tested only when no key filters the item.
        return counts.containsKey(item) || linked != null && linked.test(item);
    }

    @Override
    public synchronized int getFilteredCount() {
        if (linked == null) {
            return counts.size();
        }
        // Leaves the linked predicate filters are added unless a key already counts them, so no
        // node is counted twice; only leaves are scanned for the linked part.
        int count = counts.size();
        for (N leaf : leaves.get()) {
            if (!counts.containsKey(leaf) && linked.test(leaf)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public void setFiltered(N item, boolean filtered, Object key) {
        boolean changed;
        synchronized (this) {
            Set<N> set = filteredByKey.get(key);
            if (set == null) {
                // Unfiltering under an unknown key does nothing and creates no empty set.
                if (!filtered) {
                    return;
                }
                set = new HashSet<>();
                filteredByKey.put(key, set);
            }
            // Adding an item already in the key's set, or removing one not in it, returns early,
            // which keeps the counts in step with the sets.
            if (!(filtered ? set.add(item) : set.remove(item))) {
                return;
            }
            // Example: a node filtered by keys A and B has count 2; unfiltering by A stores 1 and
            // nothing fires; unfiltering by B reaches 0 and the entry is removed.
            int count = counts.getOrDefault(item, 0) + (filtered ? 1 : -1);
            if (count > 0) {
                counts.put(item, count);
            } else {
                counts.remove(item);
            }
            // Only a change between filtered and not filtered by the keys notifies: count 1 after
            // adding, 0 after removing.
            changed = filtered ? count == 1 : count == 0;
        }
        if (changed) {
            ownChanged(item, filtered);
            fireFilterChanged();
        }
    }

    @Override
    public void clearFilterBy(Object key) {
        Set<N> set;
        synchronized (this) {
            set = filteredByKey.get(key);
        }
        if (set != null) {
            // Runs whenever the key has a set, even an empty one; replace fires only if some
            // node's filtered state changes.
            replace(map -> map.remove(key));
        }
    }

    /**
     * Replaces each filtered node by its images in a new tree.
     */
    void remap(Function<N, ? extends Iterable<N>> images) {
        replace(map -> {
            for (Map.Entry<Object, Set<N>> entry : map.entrySet()) {
                Set<N> set = new HashSet<>();
                for (N node : entry.getValue()) {
                    // A node with no images drops out of the key's set.
                    for (N image : images.apply(node)) {
                        set.add(image);
                    }
                }
                entry.setValue(set);
            }
        });
    }

    private void replace(java.util.function.Consumer<Map<Object, Set<N>>> change) {
        List<N> added = new ArrayList<>();
        List<N> removed = new ArrayList<>();
        synchronized (this) {
            change.accept(filteredByKey);
            // Counts are rebuilt from scratch; a node whose count merely changes appears in
            // neither list and fires nothing.
            Map<N, Integer> newCounts = new HashMap<>();
            for (Set<N> set : filteredByKey.values()) {
                for (N node : set) {
                    newCounts.merge(node, 1, Integer::sum);
                }
            }
            for (N node : newCounts.keySet()) {
                if (!counts.containsKey(node)) {
                    added.add(node);
                }
            }
            for (N node : counts.keySet()) {
                if (!newCounts.containsKey(node)) {
                    removed.add(node);
                }
            }
            counts.clear();
            counts.putAll(newCounts);
        }
        // One filterChanged event for the whole batch, sent after every own-change callback.
        if (!added.isEmpty() || !removed.isEmpty()) {
            for (N node : added) {
                ownChanged(node, true);
            }
            for (N node : removed) {
                ownChanged(node, false);
            }
            fireFilterChanged();
        }
    }

    private void ownChanged(N node, boolean filtered) {
        // Read once so the null check and the call see the same listener.
        BiConsumer<N, Boolean> listener = ownChangeListener;
        if (listener != null) {
            listener.accept(node, filtered);
        }
    }

    /**
     * Notifies the listeners (also when only the linked filter changed).
     */
    void fireFilterChanged() {
        FilterEvent<N> event = new FilterEvent<>(this);
        for (FilterListener<N> listener : listeners) {
            listener.filterChanged(event);
        }
    }

    @Override
    public void addFilterListener(FilterListener<N> listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFilterListener(FilterListener<N> listener) {
        listeners.remove(listener);
    }
}
