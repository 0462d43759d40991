package com.daltevex.docking.swing;

import com.daltevex.docking.Dockable;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;

/**
 * A dockable showing its component as it is, under a tab with a title and an icon.
 */
public class SwingNakedDockable implements Dockable<JComponent> {
    private final JComponent component;
    private final String title;
    private final Icon icon;

    /**
     * @param component    the docked component
     * @param title        the title of the tab
     * @param iconResource class path of the tab's icon; no icon when null or not found
     */
    public SwingNakedDockable(JComponent component, String title, String iconResource) {
        this.component = component;
        this.title = title;
        final URL url = iconResource != null ? SwingNakedDockable.class.getClassLoader().getResource(iconResource) : null;
        this.icon = url != null ? new ImageIcon(url) : null;
    }

    @Override
    public JComponent getComponent() {
        return component;
    }

    @Override
    public String getTitle() {
        return title;
    }

    /**
     * @return the icon of the tab, or null
     */
    public Icon getIcon() {
        return icon;
    }
}
