package com.daltevex.application.window;

/**
 * A window of the application, over the window of the platform's toolkit.
 *
 * @param <Window>    the toolkit's window type
 * @param <Component> the toolkit's component type
 */
public interface CPWindow<Window, Component> {

    /**
     * @return the toolkit's window
     */
    Window getNativeWindow();
}
