package com.daltevex.common.properties;

/**
 * Describes the change of a property's value.
 *
 * @param <T> type of the value
 */
public class PropertyEvent<T> {
    private final T newValue;

    /**
     * @param newValue the value after the change
     */
    public PropertyEvent(T newValue) {
        this.newValue = newValue;
    }

    /**
     * Returns the value after the change.
     */
    public T getNewValue() {
        return newValue;
    }
}
