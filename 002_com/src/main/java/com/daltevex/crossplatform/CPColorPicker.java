package com.daltevex.crossplatform;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.igraphics.CPColor;

/**
 * A colour chooser bound to a colour property.
 *
 * @param <Component> the native component type
 * @param <Color>     the native colour type
 */
public interface CPColorPicker<Component, Color> extends CPComponent<Component> {

    /**
     * Binds the picker to the property (null: disabled).
     */
    void setProperty(MutableProperty<CPColor<Color>> property);
}
