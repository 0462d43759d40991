package com.daltevex.common.properties;

/**
 * Listens to the changes of any property of a {@link SimpleProperties} set.
 *
 * @param <K> type of the property keys
 */
public interface PropertiesListener<K> {
    /**
     * Called after the property with the given key changed.
     */
    void propertyChanged(K name, PropertyEvent<?> event);
}
