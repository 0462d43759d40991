package com.daltevex.util;

/**
 * A test on objects, e.g. the search of a treemap model.
 *
 * @param <T> type of the objects tested
 */
public interface Predicate<T> {

    /**
     * Tells whether an object passes the test.
     *
     * @param object the object
     * @return <code>true</code> when it passes
     */
    boolean evaluate(T object);
}
