package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.license.LicenseModel;

import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The licence check: when the licence data loaded in the register action do not verify, the "Enter License
 * Data" dialog asks for them. "Ok" stores and verifies the entry, explaining a refusal with the message for
 * its case and asking again; "Try" goes on unregistered; "Cancel" (or closing the dialog) closes the window.
 */
public final class LicenseHelper {

    private LicenseHelper() {
    }

    /**
     * Checks the licence data of the register action and asks for them while they do not verify.
     *
     * @param applicationModel the application checked
     * @param registerAction   the register action, with the licence data loaded and its resources set
     * @param window           the window the check is for, or null
     */
    public static void checkLicenseData(ApplicationModel applicationModel, RegisterAction registerAction, JFrame window) {
        LicenseModel.State state = registerAction.getLicenseModel().verify();
        if (state == LicenseModel.State.Valid) {
            return;
        }
        final LicenseModel license = registerAction.getLicenseModel();
        final JTextField userField = new JTextField(license.getUser(), 25);
        final JTextField keyField = new JTextField(license.getKey(), 25);
        final JPanel panel = registerAction.createPanel(userField, keyField);
        final String title = registerAction.getTitle();
        final String ok = registerAction.getText("action.register.ok.label");
        final String cancel = registerAction.getText("action.register.cancel.label");
        final String tryLabel = registerAction.getText("action.register.try.label");
        final Object[] options = {ok, cancel, tryLabel};
        while (true) {
            final int choice = JOptionPane.showOptionDialog(window, panel, title, JOptionPane.DEFAULT_OPTION, JOptionPane.PLAIN_MESSAGE, null, options, tryLabel);
            if (choice == 0) {
                state = registerAction.register(userField.getText(), keyField.getText());
                if (state == LicenseModel.State.Valid) {
                    return;
                }
                JOptionPane.showMessageDialog(window, registerAction.getText(state.getMessageKey()), title, JOptionPane.ERROR_MESSAGE);
            } else if (choice == 2) {
                return;
            } else {
                if (window != null) {
                    window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
                }
                return;
            }
        }
    }
}
