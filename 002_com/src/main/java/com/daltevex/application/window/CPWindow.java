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

    /**
     * Replaces the style classes of the window by one.
     *
     * @param styleClass the style class
     */
    void setStyleClass(String styleClass);

    /**
     * Adds style classes to the window.
     *
     * @param styleClasses the style classes
     */
    void addStyleClass(String... styleClasses);

    /**
     * Removes style classes from the window.
     *
     * @param styleClasses the style classes
     */
    void removeStyleClass(String... styleClasses);
}
