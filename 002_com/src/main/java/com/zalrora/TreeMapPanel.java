package com.zalrora;

/**
 * A panel holding a treemap view with its controls (zoom sliders, path of the probed node).
 *
 * @param <Component> native component type
 */
public interface TreeMapPanel<Component> {

    /**
     * Returns the component of the panel.
     */
    Component getNativeComponent();
}
