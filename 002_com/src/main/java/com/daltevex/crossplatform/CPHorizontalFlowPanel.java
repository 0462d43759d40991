package com.daltevex.crossplatform;

/**
 * A panel laying its widgets out left to right.
 *
 * @param <Component> the native component type
 */
public interface CPHorizontalFlowPanel<Component> extends CPComponent<Component> {

    /**
     * Appends a widget.
     */
    void add(CPComponent<Component> component);
}
