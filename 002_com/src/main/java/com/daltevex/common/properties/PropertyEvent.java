package com.daltevex.common.properties;

/**
 * Describes the change of a property's value.
 *
 * @param <T> type of the value
 */
public class PropertyEvent<T> {
    private final Property<T> source;
    private final T oldValue;
    private final T newValue;

    public PropertyEvent(Property<T> source, T oldValue, T newValue) {
        this.source = source;
        this.oldValue = oldValue;
        this.newValue = newValue;
    }

    /**
     * Returns the property that changed.
     */
    public Property<T> getSource() {
        return source;
    }

    /**
     * Returns the value before the change.
     */
    public T getOldValue() {
        return oldValue;
    }

    /**
     * Returns the value after the change.
     */
    public T getNewValue() {
        return newValue;
    }
}
