package com.daltevex.util.update;

import com.daltevex.application.ApplicationModel;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JOptionPane;

/**
 * Tells the user that a newer version is available, compared with the installed one, and offers its
 * download: on "Yes" the wrapped update action runs.
 */
public class NewUpdateAction extends UpdateAction {
    private final Component parent;
    private final ApplicationModel applicationModel;
    private final UpdateAction updateAction;

    /**
     * @param parent           the owner of the dialog, or null
     * @param applicationModel the installed application
     * @param updateAction     the action that downloads the update
     */
    public NewUpdateAction(Component parent, ApplicationModel applicationModel, UpdateAction updateAction) {
        super(updateAction.getId());
        this.parent = parent;
        this.applicationModel = applicationModel;
        this.updateAction = updateAction;
    }

    @Override
    public ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final String message = "A new version of " + applicationModel.getName() + " is available: " + getVersion()
                + " (installed: " + applicationModel.getVersion() + ").\nDo you want to download it now?";
        final int answer = JOptionPane.showConfirmDialog(parent, message, applicationModel.getName() + " Update", JOptionPane.YES_NO_OPTION, JOptionPane.INFORMATION_MESSAGE);
        if (answer == JOptionPane.YES_OPTION) {
            updateAction.setUpdate(getVersion(), getUrl());
            updateAction.actionPerformed(e);
        }
    }
}
