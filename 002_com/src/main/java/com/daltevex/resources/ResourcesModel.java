package com.daltevex.resources;

import com.daltevex.resources.properties.PropertiesModel;

import java.net.URL;

/**
 * Gives an application access to its localized properties and preferences, and to its resource files.
 */
public interface ResourcesModel {

    /**
     * Returns the properties: localized labels and messages, and the stored preferences.
     *
     * @return the properties model
     */
    PropertiesModel getPropertiesModel();

    /**
     * Returns the address of a resource file (an icon, an image).
     *
     * @param name the file name
     * @return its address, or null when there is no such resource
     */
    URL getUrl(String name);

    /**
     * Stores the preference values set through the properties model so that the next run reads them back.
     */
    void savePreferences();
}
