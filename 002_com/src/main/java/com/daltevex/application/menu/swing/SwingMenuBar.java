package com.daltevex.application.menu.swing;

import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.CPMenuBar;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;

/**
 * Menu bar over a Swing menu bar.
 */
public class SwingMenuBar implements CPMenuBar<JComponent> {
    private final JMenuBar menuBar;

    /**
     * @param menuBar the Swing menu bar
     */
    public SwingMenuBar(JMenuBar menuBar) {
        this.menuBar = menuBar;
    }

    @Override
    public CPMenu<JComponent> addMenu(String label) {
        final JMenu menu = new JMenu(label);
        menuBar.add(menu);
        return new SwingMenu(menu);
    }
}
