/*
 * Wraps a Swing JLabel as a cross-platform label that is its own native component; the property
 * constructor shows the property's current value and then keeps the text in step.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.Property;
import com.daltevex.crossplatform.CPLabel;

import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * A label widget; bound to a text property, it follows the property.
 */
class SwingLabel extends JLabel implements CPLabel<JComponent, Font> {

    SwingLabel(String text) {
        super(text);
    }

    SwingLabel(Property<String> text) {
        super(text.getValue());
        // Each later change sets the text to the event's new value.
        text.addPropertyListener(event -> setText(event.getNewValue()));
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
