package com.daltevex.resources.properties;

import java.util.EventObject;

/**
 * Tells that the properties of a {@link PropertiesModel} changed.
 */
public class PropertiesEvent extends EventObject {

    /**
     * @param source the properties model that changed
     */
    public PropertiesEvent(Object source) {
        super(source);
    }
}
