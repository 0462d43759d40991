package com.daltevex.docking;

import java.util.List;

/**
 * The dockables on one side of a docking panel, shown as tabs. An active dockable is shown expanded;
 * when none is active the bar is collapsed to its tabs.
 *
 * @param <Component> GUI component type
 */
public interface DockingBar<Component> {

    /**
     * Adds a dockable; the first one attached becomes active.
     *
     * @param dockable the dockable
     */
    void attach(Dockable<Component> dockable);

    /**
     * @return the dockables in the order they were attached
     */
    List<Dockable<Component>> getDockables();

    /**
     * Shows the dockable expanded, or collapses the bar when the dockable is the shown one.
     *
     * @param dockable a dockable of this bar
     * @param active   true to show it, false to collapse it
     */
    void setActive(Dockable<Component> dockable, boolean active);
}
