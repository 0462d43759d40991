package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPComponent;

import javax.swing.JComponent;

/**
 * A Swing component wrapped as a cross-platform widget.
 */
class SwingComponent implements CPComponent<JComponent> {
    private final JComponent component;

    SwingComponent(JComponent component) {
        this.component = component;
    }

    @Override
    public JComponent getNativeComponent() {
        return component;
    }

    @Override
    public void setVisible(boolean visible) {
        component.setVisible(visible);
    }

    @Override
    public void setStyleClass(String styleClass) {
        component.setName(styleClass);
    }

    /**
     * Returns the native component of the widget, or null for null.
     */
    static JComponent toNative(CPComponent<JComponent> component) {
        return component != null ? component.getNativeComponent() : null;
    }
}
