package com.zalrora.treeplot;

/**
 * A panel holding a tree plot with its axes and the controls choosing its variables.
 *
 * @param <Component> native component type
 */
public interface TreePlotPanel<Component> {

    /**
     * Returns the component of the panel.
     */
    Component getNativeComponent();
}
