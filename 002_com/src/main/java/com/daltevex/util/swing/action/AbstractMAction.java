package com.daltevex.util.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import javax.swing.AbstractAction;

/**
 * An action named from the resources: the label under its key, or the default name when the resources
 * lack it.
 */
public abstract class AbstractMAction extends AbstractAction {

    /**
     * @param defaultName    the name when the resources have no label
     * @param labelKey       the resource key of the label
     * @param ellipsis       true when the action opens a dialog: "..." is added to the name
     * @param resourcesModel the resources, or null
     */
    protected AbstractMAction(String defaultName, String labelKey, boolean ellipsis, ResourcesModel resourcesModel) {
        final PropertiesModel properties = resourcesModel != null ? resourcesModel.getPropertiesModel() : null;
        final String name = properties != null && properties.isAvailable(labelKey) ? properties.getProperty(labelKey) : defaultName;
        putValue(NAME, ellipsis ? name + "..." : name);
    }
}
