/*
 * Colour combo box backed by a ColorComboBoxModel over the given property. Setting another
 * property replaces the model, and a null property disables the box.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.combobox.SmallColorJYComboBox;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.crossplatform.CPColorPicker;
import com.daltevex.igraphics.CPColor;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * A colour chooser widget bound to a colour property.
 */
class SwingColorPicker extends SmallColorJYComboBox implements CPColorPicker<JComponent, Color> {

    SwingColorPicker(MutableProperty<CPColor<Color>> property) {
        setProperty(property);
    }

    @Override
    public void setProperty(MutableProperty<CPColor<Color>> property) {
        // JComboBox detaches from the old model, which then drops its property listener if nothing
        // else listens to it.
        setModel(new ColorComboBoxModel(property));
        setEnabled(property != null);
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }
}
