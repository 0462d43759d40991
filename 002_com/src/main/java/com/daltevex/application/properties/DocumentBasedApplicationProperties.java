package com.daltevex.application.properties;

import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.SimpleProperties;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The local properties of a view of a document-based application. {@link #dispose()} removes the
 * listeners when the view closes, so the view can be freed.
 */
public class DocumentBasedApplicationProperties extends SimpleProperties<String> {
    private final List<PropertiesListener<String>> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addPropertiesListener(PropertiesListener<String> listener) {
        super.addPropertiesListener(listener);
        listeners.add(listener);
    }

    @Override
    public void removePropertiesListener(PropertiesListener<String> listener) {
        super.removePropertiesListener(listener);
        listeners.remove(listener);
    }

    /**
     * Removes all listeners.
     */
    public void dispose() {
        for (PropertiesListener<String> listener : listeners) {
            removePropertiesListener(listener);
        }
    }
}
