/*
 * Supplies one shared factory, reached only through getInstance because the constructor is
 * private, that builds Swing docking panels.
 */
package com.daltevex.docking.swing;

import com.daltevex.docking.DockingFactory;
import com.daltevex.docking.DockingPanel;

import javax.swing.JComponent;

/**
 * Creates Swing docking panels.
 */
public final class SwingDockingFactory implements DockingFactory<JComponent> {
    private static final SwingDockingFactory INSTANCE = new SwingDockingFactory();

    private SwingDockingFactory() {
    }

    /**
     * @return the single instance
     */
    public static SwingDockingFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public DockingPanel<JComponent> createDockingPanel(boolean fill) {
        // Each call builds a new panel; fill true leaves out the centre component so the bottom
        // dockables fill it.
        return new SwingDockingPanel(fill);
    }
}
