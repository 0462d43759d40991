package com.daltevex.util.swing.export.format;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;

/**
 * Base class of the formats that export a component's graphics. The component is painted at its
 * current size, one pixel to one unit of the output.
 */
public abstract class AbstractGraphicsExportFormat extends AbstractExportFormat<Component> {

    /**
     * @return true
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * @return null: no options
     */
    @Override
    public Component getSettingsPanel() {
        return null;
    }

    /**
     * Paints the component and its children into the graphics, without double buffering, so that
     * vector output stays vector. A component that is not on screen is laid out first.
     *
     * @param component the component to paint
     * @param g the graphics to paint into
     */
    protected static void paint(Component component, Graphics2D g) {
        if (!component.isDisplayable()) {
            layout(component);
        }
        component.print(g);
    }

    private static void layout(Component component) {
        if (component instanceof Container) {
            final Container container = (Container) component;
            container.doLayout();
            for (Component child : container.getComponents()) {
                layout(child);
            }
        }
    }
}
