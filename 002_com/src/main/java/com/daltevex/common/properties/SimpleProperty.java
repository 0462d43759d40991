/*
 * Holds one observable value and notifies its listeners after each change, judged by
 * Objects.equals, so setting an equal value, or null over null, fires nothing.
 */
package com.daltevex.common.properties;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A property holding its value in a field.
 *
 * @param <T> type of the value
 */
public class SimpleProperty<T> implements MutableProperty<T> {
    /**
     * Copy-on-write, so listeners may unregister during notification.
     */
    private final List<PropertyListener<T>> listeners = new CopyOnWriteArrayList<>();
    private T value;

    public SimpleProperty(T value) {
        this.value = value;
    }

    @Override
    public T getValue() {
        return value;
    }

    @Override
    public void setValue(T value) {
        T oldValue = this.value;
        // The field is set before the loop, so listeners calling getValue see the new value; the
        // event carries only that value.
        if (!Objects.equals(oldValue, value)) {
            this.value = value;
            PropertyEvent<T> event = new PropertyEvent<>(value);
            for (PropertyListener<T> listener : listeners) {
                listener.propertyChanged(event);
            }
        }
    }

    @Override
    public void addPropertyListener(PropertyListener<T> listener) {
        listeners.add(listener);
    }

    @Override
    public void removePropertyListener(PropertyListener<T> listener) {
        listeners.remove(listener);
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
