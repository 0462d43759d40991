package com.daltevex.resources.properties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Named values of an application: localized labels and messages, and preferences. Listeners are told
 * when a value changes.
 */
public abstract class PropertiesModel {
    private final List<PropertiesListener> listeners = new CopyOnWriteArrayList<PropertiesListener>();

    /**
     * Returns the value of a property.
     *
     * @param key the key
     * @return the value, or null when the key is unknown
     */
    public abstract Object getValue(String key);

    /**
     * Sets the value of a property and tells the listeners.
     *
     * @param key   the key
     * @param value the new value
     */
    public abstract void setValue(String key, Object value);

    /**
     * Tells whether the property has a value.
     *
     * @param key the key
     * @return true when {@link #getValue(String)} answers a value
     */
    public abstract boolean isAvailable(String key);

    /**
     * Returns the value of a property as text.
     *
     * @param key the key
     * @return the value's text, or the key itself when the key is unknown
     */
    public String getProperty(String key) {
        final Object value = getValue(key);
        return value != null ? value.toString() : key;
    }

    public void addPropertiesListener(PropertiesListener listener) {
        listeners.add(listener);
    }

    public void removePropertiesListener(PropertiesListener listener) {
        listeners.remove(listener);
    }

    /**
     * Tells the listeners that properties changed.
     */
    protected void firePropertiesChanged() {
        final PropertiesEvent event = new PropertiesEvent(this);
        for (PropertiesListener listener : listeners) {
            listener.propertiesChanged(event);
        }
    }
}
