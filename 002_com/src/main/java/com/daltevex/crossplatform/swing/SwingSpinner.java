package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.crossplatform.CPSpinner;

import javax.swing.JComponent;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;

/**
 * A number spinner widget bound to a property.
 *
 * @param <T> the number type
 */
class SwingSpinner<T extends Number> extends MJSpinner implements CPSpinner<JComponent, T> {

    SwingSpinner(SpinnerModel model) {
        setModel(model);
    }

    SwingSpinner(MutableProperty<T> property) {
        setProperty(property);
    }

    /**
     * Binds the spinner to a property of non-negative numbers, in steps of 1.
     */
    @Override
    public void setProperty(MutableProperty<T> property) {
        setModel(property != null ? new PropertySpinnerNumberModel(property) : new SpinnerNumberModel());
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
