package com.daltevex.common.properties;

/**
 * A property whose value can be changed.
 *
 * @param <T> type of the value
 */
public interface MutableProperty<T> extends Property<T> {
    /**
     * Sets the value; listeners are notified when it differs from the current one.
     */
    void setValue(T value);
}
