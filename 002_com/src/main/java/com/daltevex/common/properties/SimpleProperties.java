package com.daltevex.common.properties;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of properties by key, reporting the change of any of them to its listeners.
 *
 * @param <K> type of the property keys
 */
public class SimpleProperties<K> {
    private final Map<K, MutableProperty<?>> properties = new LinkedHashMap<>();
    private final List<PropertiesListener<K>> listeners = new CopyOnWriteArrayList<>();

    /**
     * Creates a {@link SimpleProperty} with the initial value and registers it under the key.
     */
    public <V> MutableProperty<V> createProperty(K key, V value) {
        return addProperty(key, new SimpleProperty<>(value));
    }

    /**
     * Registers a property under the key, so that its changes reach the listeners of this set.
     */
    public <V> MutableProperty<V> addProperty(final K key, MutableProperty<V> property) {
        properties.put(key, property);
        property.addPropertyListener(new PropertyListener<V>() {
            @Override
            public void propertyChanged(PropertyEvent<V> event) {
                firePropertyChanged(key, event);
            }
        });
        return property;
    }

    /**
     * Notifies the listeners of this set that the property under the key changed; also forwards the changes of
     * nested property sets.
     */
    public void firePropertyChanged(K key, PropertyEvent<?> event) {
        for (PropertiesListener<K> listener : listeners) {
            listener.propertyChanged(key, event);
        }
    }

    /**
     * Returns the property registered under the key, or null.
     */
    @SuppressWarnings("unchecked")
    public <V> MutableProperty<V> getProperty(K key) {
        return (MutableProperty<V>) properties.get(key);
    }

    /**
     * Adds a listener notified after a change of any property of this set.
     */
    public void addPropertiesListener(PropertiesListener<K> listener) {
        listeners.add(listener);
    }

    /**
     * Removes a listener added with {@link #addPropertiesListener(PropertiesListener)}.
     */
    public void removePropertiesListener(PropertiesListener<K> listener) {
        listeners.remove(listener);
    }
}
