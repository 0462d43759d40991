/*
 * Turns a transparent MJPanel with a given layout manager into a cross-platform panel that adds
 * children through their native Swing components.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPHorizontalFlowPanel;

import java.awt.LayoutManager;

import javax.swing.JComponent;

/**
 * A panel widget: flow, grid or vertical, as its layout.
 */
class SwingPanel extends MJPanel implements CPHorizontalFlowPanel<JComponent> {

    SwingPanel(LayoutManager layout) {
        super(layout);
        setOpaque(false);
    }

    @Override
    public void add(CPComponent<JComponent> component) {
        add(component.getNativeComponent());
        // Revalidating lays the panel out again, so a child added after the panel is shown still
        // appears.
        revalidate();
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
