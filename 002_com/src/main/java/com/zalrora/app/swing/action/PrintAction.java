/*
 * Provides a Print action whose behaviour and enabled state come from a delegate Action set at run
 * time. Its label is read from the properties key action.print.label with an ellipsis appended,
 * and it is refreshed whenever the model fires a properties change. setAction moves one shared
 * property listener from the old delegate to the new one, so any property change on the delegate
 * rechecks enablement. The icon, menu shortcut and mnemonic are fixed at construction.
 */
package com.zalrora.app.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Dynamic action for printing. Action is dispatched to the action set with {@link #setAction(Action)}.
 */
public class PrintAction extends AbstractAction {

    private Action action;
    /**
     * A single listener instance is reused so that it can be removed from a delegate it was
     * earlier added to.
     */
    private PropertyChangeListener propertyChangeListener = new PropertyChangeListener();

    public PrintAction(final ResourcesModel resourcesModel) {
        // Load the Print16.gif icon.
        URL url = resourcesModel.getUrl("Print16.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }

        PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
        // The label is set once before listening, so it is correct even if the model never fires.
        updateProperties(propertiesModel);
        if (propertiesModel != null) {
            // Add listener for "name" property change.
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateProperties(propertiesModel);
                }
            });
        }

        // Set the accelerator key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_P, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));
        putValue(MNEMONIC_KEY, KeyEvent.VK_P);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (action != null)
            action.actionPerformed(e);
    }

    /**
     * Passing null detaches the current delegate and disables this action.
     */
    public void setAction(Action action) {
        if (this.action != null)
            this.action.removePropertyChangeListener(propertyChangeListener);
        this.action = action;
        if (action != null)
            action.addPropertyChangeListener(propertyChangeListener);
        checkEnabled();
    }

    /**
     * Enabled only when a delegate exists and is itself enabled.
     */
    private void checkEnabled() {
        setEnabled(action != null && action.isEnabled());
    }

    /**
     * Falls back to Print... when there is no model or the key is missing. For example, a label
     * value of Imprimer gives Imprimer....
     */
    private void updateProperties(PropertiesModel propertiesModel) {
        String name = "Print...";
        if (propertiesModel != null) {
            if (propertiesModel.isAvailable("action.print.label")) {
                name = propertiesModel.getValue("action.print.label") + "...";
            }
        }
        putValue(Action.NAME, name);
    }

    private class PropertyChangeListener implements java.beans.PropertyChangeListener {
        public void propertyChange(PropertyChangeEvent evt) {
            checkEnabled();
        }
    }
}
