package com.daltevex.format;

/**
 * Gives the format of each key, such as a column.
 *
 * @param <K> the type of the keys
 */
public interface Formatting<K> {

    /**
     * Returns the format of the key, or null when it has none.
     */
    CPFormat<?> getFormat(K key);
}
