package com.daltevex.application.menu;

/**
 * The menu bar of a window.
 *
 * @param <Component> GUI component type
 */
public interface CPMenuBar<Component> {

    /**
     * Adds a menu at the end of the bar.
     *
     * @param label the label of the menu
     * @return the new menu
     */
    CPMenu<Component> addMenu(String label);
}
