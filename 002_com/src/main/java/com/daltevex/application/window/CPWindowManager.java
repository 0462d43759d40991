package com.daltevex.application.window;

/**
 * Knows the windows of the application.
 *
 * @param <Window>    the toolkit's window type
 * @param <Component> the toolkit's component type
 */
public interface CPWindowManager<Window, Component> {

    /**
     * @return the open window activated last, or null when no window is open
     */
    CPWindow<Window, Component> getActiveWindow();
}
