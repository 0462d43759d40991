/*
 * Shows a boolean property as a switch button by installing a button model bound to that property.
 * With a null property it falls back to a plain toggle model and disables the switch.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.crossplatform.CPSwitch;
import com.daltevex.properties.swing.BooleanPropertyButtonModel;

import de.javasoft.switchbutton.JYSwitchButton;

import javax.swing.JComponent;
import javax.swing.JToggleButton;

/**
 * A switch widget bound to a boolean property.
 */
class SwingSwitch extends JYSwitchButton implements CPSwitch<JComponent> {

    SwingSwitch(MutableProperty<Boolean> property) {
        setProperty(property);
    }

    @Override
    public void setProperty(MutableProperty<Boolean> property) {
        setModel(property != null ? new BooleanPropertyButtonModel(property) : new JToggleButton.ToggleButtonModel());
        // A switch without a property is shown but cannot be toggled.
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
