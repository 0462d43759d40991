package com.daltevex.docking;

/**
 * Creates docking panels.
 *
 * @param <Component> GUI component type
 */
public interface DockingFactory<Component> {

    /**
     * Creates an empty docking panel.
     *
     * @param fill true when the panel has no centre component and its bottom dockables fill it, as
     *             for the views of a document; false for a panel around a centre component
     * @return the docking panel
     */
    DockingPanel<Component> createDockingPanel(boolean fill);
}
