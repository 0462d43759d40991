package com.daltevex.crossplatform;

/**
 * A text label.
 *
 * @param <Component> the native component type
 * @param <Font>      the native font type
 */
public interface CPLabel<Component, Font> extends CPComponent<Component> {
}
