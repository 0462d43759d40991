package com.daltevex.common.properties;

/**
 * A value that can be read and observed.
 *
 * @param <T> type of the value
 */
public interface Property<T> {
    /**
     * Returns the current value, possibly null.
     */
    T getValue();

    /**
     * Adds a listener notified after each change of the value.
     */
    void addPropertyListener(PropertyListener<T> listener);

    /**
     * Removes a listener added with {@link #addPropertyListener(PropertyListener)}.
     */
    void removePropertyListener(PropertyListener<T> listener);
}
