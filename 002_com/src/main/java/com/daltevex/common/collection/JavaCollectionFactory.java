package com.daltevex.common.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Creates the standard java.util collections.
 */
public class JavaCollectionFactory extends PluggableCollectionFactory {
    @Override
    public <T> List<T> createList() {
        return new ArrayList<>();
    }

    @Override
    public <T> Set<T> createSet() {
        return new LinkedHashSet<>();
    }

    @Override
    public <K, V> Map<K, V> createMap() {
        return new LinkedHashMap<>();
    }
}
