package com.daltevex.crossplatform;

/**
 * A widget of the platform.
 *
 * @param <Component> the native component type
 */
public interface CPComponent<Component> {

    /**
     * Returns the native component.
     */
    Component getNativeComponent();

    /**
     * Shows or hides the widget.
     */
    void setVisible(boolean visible);

    /**
     * Sets the style class of the widget (a name for styling; Swing sets it as the component's name).
     */
    void setStyleClass(String styleClass);
}
