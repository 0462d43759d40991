package com.daltevex.docking;

/**
 * A panel with a centre component and dockables attached to its sides.
 *
 * @param <Component> GUI component type
 */
public interface DockingPanel<Component> {

    /**
     * @return the component showing the panel
     */
    Component getNativeComponent();

    /**
     * Creates a dockable without decoration around the component.
     *
     * @param component    the component
     * @param title        the title of its tab
     * @param iconResource class path of the tab's icon, may be null
     * @return the dockable
     */
    Dockable<Component> createNakedDockable(Component component, String title, String iconResource);

    /**
     * Attaches a dockable to a side of the panel.
     *
     * @param dockable the dockable
     * @param anchor   the side
     */
    void attach(Dockable<Component> dockable, AttachAnchor anchor);

    /**
     * @return the bar of the dockables attached to the bottom
     */
    DockingBar<Component> getSouthDockingBar();

    /**
     * Sets the centre component.
     *
     * @param component the component, may be null
     */
    void setInnerComponent(Component component);

    /**
     * @param relative true when the left and right bars grow with the panel, false when they keep their width
     */
    void setHorizontalRelativeSize(boolean relative);

    /**
     * @param relative true when the top and bottom bars grow with the panel, false when they keep their height
     */
    void setVerticalRelativeResize(boolean relative);

    /**
     * @param size width of the left bar, in pixels
     */
    void setHorizontalFirstDividerSize(int size);

    /**
     * @param size height of the bottom bar, in pixels
     */
    void setVerticalLastDividerSize(int size);

    /**
     * Removes the dockables and the centre component.
     */
    void dispose();
}
