package com.daltevex.crossplatform;

import com.daltevex.common.properties.MutableProperty;

/**
 * A number spinner bound to a property.
 *
 * @param <Component> the native component type
 * @param <T>         the number type
 */
public interface CPSpinner<Component, T extends Number> extends CPComponent<Component> {

    /**
     * Binds the spinner to the property (null: disabled).
     */
    void setProperty(MutableProperty<T> property);
}
