package com.daltevex.common.collection;

/**
 * The factory of the collections used by the libraries, set once at start with
 * {@link #setInstance(PluggableCollectionFactory)}. The libraries all use the standard java.util
 * collections, so the factory set is not kept.
 */
public abstract class PluggableCollectionFactory {

    /**
     * Sets the factory in use.
     */
    public static void setInstance(PluggableCollectionFactory factory) {
    }
}
