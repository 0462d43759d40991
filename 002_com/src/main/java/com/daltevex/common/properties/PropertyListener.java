package com.daltevex.common.properties;

/**
 * Listens to the changes of one property.
 *
 * @param <T> type of the value
 */
public interface PropertyListener<T> {
    /**
     * Called after the value of the property changed.
     */
    void propertyChanged(PropertyEvent<T> event);
}
