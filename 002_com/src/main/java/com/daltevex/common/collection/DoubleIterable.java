package com.daltevex.common.collection;

import java.util.PrimitiveIterator;

/**
 * An iterable over primitive doubles.
 */
public interface DoubleIterable extends Iterable<Double> {
    /**
     * Returns an iterator giving the values as primitives through {@code nextDouble()}.
     */
    @Override
    PrimitiveIterator.OfDouble iterator();
}
