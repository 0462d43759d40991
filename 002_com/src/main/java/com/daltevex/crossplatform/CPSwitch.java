package com.daltevex.crossplatform;

import com.daltevex.common.properties.MutableProperty;

/**
 * An on/off switch bound to a boolean property.
 *
 * @param <Component> the native component type
 */
public interface CPSwitch<Component> extends CPComponent<Component> {

    /**
     * Binds the switch to the property (null: off and disabled).
     */
    void setProperty(MutableProperty<Boolean> property);
}
