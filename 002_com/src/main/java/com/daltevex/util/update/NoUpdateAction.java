package com.daltevex.util.update;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Tells the user who asked for an update check that the installed version is the latest.
 */
public class NoUpdateAction extends AbstractAction {
    private final Component parent;

    /**
     * @param parent the owner of the message, or null
     */
    public NoUpdateAction(Component parent) {
        super("No Update");
        this.parent = parent;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        JOptionPane.showMessageDialog(parent, "No update is available: you have the latest version.", "Check for Update", JOptionPane.INFORMATION_MESSAGE);
    }
}
