package com.daltevex.helper;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelListener;

import javax.swing.AbstractButton;

/**
 * Takes apart a component tree that is no longer used, so that listeners elsewhere holding a part do not keep it all.
 */
public final class ComponentCleaner {

    private ComponentCleaner() {
    }

    /**
     * Removes, in the component and all its descendants, the mouse, key, focus and action listeners, the buttons'
     * actions, and the children.
     */
    public static void cleanComponent(Component component) {
        if (component instanceof Container container) {
            for (Component child : container.getComponents()) {
                cleanComponent(child);
            }
            container.removeAll();
        }
        for (MouseListener l : component.getMouseListeners()) {
            component.removeMouseListener(l);
        }
        for (MouseMotionListener l : component.getMouseMotionListeners()) {
            component.removeMouseMotionListener(l);
        }
        for (MouseWheelListener l : component.getMouseWheelListeners()) {
            component.removeMouseWheelListener(l);
        }
        for (KeyListener l : component.getKeyListeners()) {
            component.removeKeyListener(l);
        }
        for (FocusListener l : component.getFocusListeners()) {
            component.removeFocusListener(l);
        }
        if (component instanceof AbstractButton button) {
            button.setAction(null);
            for (ActionListener l : button.getActionListeners()) {
                button.removeActionListener(l);
            }
        }
    }
}
