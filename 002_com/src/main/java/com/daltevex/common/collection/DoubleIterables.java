package com.daltevex.common.collection;

import java.util.Arrays;
import java.util.PrimitiveIterator;

/**
 * Builds and converts {@link DoubleIterable}s.
 */
public final class DoubleIterables {
    private DoubleIterables() {
    }

    /**
     * Returns an iterable over the values of the array, in order.
     */
    public static DoubleIterable forArray(final double[] array) {
        return () -> Arrays.stream(array).iterator();
    }

    /**
     * Copies the values into a new array, in iteration order.
     */
    public static double[] toArray(DoubleIterable values) {
        double[] array = new double[16];
        int size = 0;
        for (PrimitiveIterator.OfDouble iterator = values.iterator(); iterator.hasNext(); ) {
            if (size == array.length) {
                array = Arrays.copyOf(array, size * 2);
            }
            array[size++] = iterator.nextDouble();
        }
        return Arrays.copyOf(array, size);
    }
}
