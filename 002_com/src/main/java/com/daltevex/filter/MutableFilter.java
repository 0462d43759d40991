package com.daltevex.filter;

/**
 * A filter over items that several parties (keys) set: an item is filtered when at least one
 * key filters it.
 *
 * @param <T> item type
 */
public interface MutableFilter<T> {

    /**
     * @param item item
     * @return whether some key filters the item
     */
    boolean isFiltered(T item);

    /**
     * @return number of filtered items
     */
    int getFilteredCount();

    /**
     * Sets whether the given key filters an item.
     *
     * @param item     item
     * @param filtered whether the key filters it
     * @param key      the party that filters, e.g. a filter control
     */
    void setFiltered(T item, boolean filtered, Object key);

    /**
     * Removes everything a key filters.
     *
     * @param key the party that filters
     */
    void clearFilterBy(Object key);

    /**
     * @param listener listener notified when the filtered items change
     */
    void addFilterListener(FilterListener<T> listener);

    /**
     * @param listener listener to remove
     */
    void removeFilterListener(FilterListener<T> listener);
}
