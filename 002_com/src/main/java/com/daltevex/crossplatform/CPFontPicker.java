package com.daltevex.crossplatform;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.igraphics.CPFont;

/**
 * A font chooser bound to a font property.
 *
 * @param <Component> the native component type
 * @param <Font>      the native font type
 */
public interface CPFontPicker<Component, Font> extends CPComponent<Component> {

    /**
     * Binds the picker to the property (null: disabled).
     */
    void setProperty(MutableProperty<CPFont<Font>> property);
}
