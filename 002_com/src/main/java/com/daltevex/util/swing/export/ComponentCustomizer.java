package com.daltevex.util.swing.export;

import java.awt.Component;

/**
 * Prepares a component for export (or copy) and undoes the preparation afterwards.
 */
public interface ComponentCustomizer {

    /**
     * Prepares the component for export.
     *
     * @param component the component the user wants to export
     * @return the component to export: the one passed in or a replacement
     */
    Component configure(Component component);

    /**
     * Undoes what {@link #configure(Component)} changed.
     *
     * @param component the component that configure returned
     */
    void restore(Component component);
}
