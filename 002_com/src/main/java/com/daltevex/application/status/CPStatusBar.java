package com.daltevex.application.status;

import com.daltevex.common.properties.MutableProperty;

/**
 * The status bar at the bottom of a window.
 *
 * @param <Component> GUI component type
 */
public interface CPStatusBar<Component> {

    /**
     * @return the component showing the status bar
     */
    Component getNativeComponent();

    /**
     * Shows a status text that follows the property.
     *
     * @param status the status text
     */
    void setStatus(MutableProperty<String> status);

    /**
     * Shows a component of the view in the status bar.
     *
     * @param component the component
     */
    void setStatusComponent(Component component);

    /**
     * Releases the status bar when its window closes.
     */
    void dispose();
}
