/*
 * Reloads the attached tree map model, passing the content pane to its reload call.
 * setTreeMapModel stores the model and enables the action only when the model is non-null. The
 * label comes from the properties key action.reload.label, defaults to Reload, and is refreshed on
 * every properties change. The icon and menu shortcut are set once at construction.
 */
package com.zalrora.app.swing.action;

import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.zalrora.app.swing.model.CalculatedMTreeMapModel;
import com.zalrora.app.swing.v4.model.MTreeMapModel;

import java.awt.Component;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class ReloadAction extends AbstractAction {

    private final Component contentPane;
    /**
     * Declared as MTreeMapModel but only assigned a CalculatedMTreeMapModel, through
     * setTreeMapModel.
     */
    private MTreeMapModel tmm;

    public ReloadAction(Component contentPane, final PropertiesModel propertiesModel, ResourcesModel resourcesModel) {
        this.contentPane = contentPane;

        // Set the accelerator key.
        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_R, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()));

        // Load the Refresh16.gif icon.
        URL url = resourcesModel.getUrl("Refresh16.gif");
        if (url != null) {
            putValue(SMALL_ICON, new ImageIcon(url));
        }

        // Disabled until a model is set.
        checkEnabled();

        // The label is set before the listener is added, so it is correct even without any later
        // properties event.
        updateProperties(propertiesModel);
        if (propertiesModel != null) {
            // Add listener for "name" property change.
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateProperties(propertiesModel);
                }
            });
        }
    }

    /**
     * Requires a model to have been set. The enabled state tracks whether one is.
     */
    public void actionPerformed(ActionEvent e) {
        tmm.reload(contentPane);
    }

    public void setTreeMapModel(CalculatedMTreeMapModel tmm) {
        this.tmm = tmm;
        checkEnabled();
    }

    private void checkEnabled() {
        setEnabled(tmm != null);
    }

    private void updateProperties(PropertiesModel propertiesModel) {
        String name = "Reload";
        if (propertiesModel != null) {
            if (propertiesModel.isAvailable("action.reload.label")) {
                // Unlike the print labels, the value is used as is with no ellipsis appended, and
                // it must be a String for the cast to succeed.
                name = (String) propertiesModel.getValue("action.reload.label");
            }
        }
        putValue(Action.NAME, name);
    }
}
