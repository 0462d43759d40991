package com.daltevex.common.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Builds iterables over arrays.
 */
public final class Iterables {
    private Iterables() {
    }

    /**
     * Returns an iterable over the elements of the array, in order.
     */
    public static <T> Iterable<T> forArray(T[] array) {
        return Collections.unmodifiableList(Arrays.asList(array));
    }

    /**
     * Returns an iterable over the boxed values of the array, in order.
     */
    public static Iterable<Integer> forIntArray(int[] array) {
        List<Integer> list = new ArrayList<>(array.length);
        for (int value : array) {
            list.add(value);
        }
        return Collections.unmodifiableList(list);
    }
}
