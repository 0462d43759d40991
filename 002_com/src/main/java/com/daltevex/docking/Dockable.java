package com.daltevex.docking;

/**
 * A component that can be docked in a docking panel, shown under a title.
 *
 * @param <Component> GUI component type
 */
public interface Dockable<Component> {

    /**
     * @return the docked component
     */
    Component getComponent();

    /**
     * @return the title shown on the dockable's tab
     */
    String getTitle();
}
