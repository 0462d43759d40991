package com.daltevex.resources.properties;

import java.util.EventListener;

/**
 * Listens to the changes of a {@link PropertiesModel}.
 */
public interface PropertiesListener extends EventListener {

    /**
     * Called after one or more properties changed.
     *
     * @param e the event, whose source is the properties model
     */
    void propertiesChanged(PropertiesEvent e);
}
