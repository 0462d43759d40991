package com.daltevex.common.collection;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the collections used by the libraries; the implementation in use is set once at start
 * with {@link #setInstance(PluggableCollectionFactory)}.
 */
public abstract class PluggableCollectionFactory {
    private static PluggableCollectionFactory instance = new JavaCollectionFactory();

    /**
     * Returns the factory in use ({@link JavaCollectionFactory} unless another one was set).
     */
    public static PluggableCollectionFactory getInstance() {
        return instance;
    }

    /**
     * Sets the factory in use.
     */
    public static void setInstance(PluggableCollectionFactory factory) {
        instance = factory;
    }

    /**
     * Creates an empty list.
     */
    public abstract <T> List<T> createList();

    /**
     * Creates an empty set keeping insertion order.
     */
    public abstract <T> Set<T> createSet();

    /**
     * Creates an empty map keeping insertion order.
     */
    public abstract <K, V> Map<K, V> createMap();
}
