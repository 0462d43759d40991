package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.license.LicenseModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registers the application: holds the licence data last loaded, and as a Swing action asks the user
 * for a user name and a licence key and tells whether they verify.
 * <p>
 * The licence data are stored in the properties "username" and "licensekey".
 */
public class RegisterAction extends AbstractAction {
    private final ApplicationModel applicationModel;
    private JFrame mainFrame;
    private ResourcesModel resourcesModel;
    private LicenseModel licenseModel = new LicenseModel(null, null);

    /**
     * @param applicationModel the application to register
     */
    public RegisterAction(ApplicationModel applicationModel) {
        super("Register");
        this.applicationModel = applicationModel;
    }

    /**
     * Loads the licence data stored in the properties.
     *
     * @param propertiesModel the properties holding "username" and "licensekey"
     * @return the loaded licence, also kept as this action's licence
     */
    public LicenseModel loadLicenseData(PropertiesModel propertiesModel) {
        return loadLicenseData((String) propertiesModel.getValue("username"), (String) propertiesModel.getValue("licensekey"));
    }

    /**
     * Loads the given licence data.
     *
     * @param user the user name
     * @param key  the licence key
     * @return the loaded licence, also kept as this action's licence
     */
    public LicenseModel loadLicenseData(String user, String key) {
        licenseModel = new LicenseModel(user, key);
        return licenseModel;
    }

    /**
     * @return the licence data last loaded
     */
    public LicenseModel getLicenseModel() {
        return licenseModel;
    }

    public void setMainFrame(JFrame mainFrame) {
        this.mainFrame = mainFrame;
    }

    /**
     * Sets the resources from which the action takes its label and messages.
     */
    public void setResourcesModel(ResourcesModel resourcesModel) {
        this.resourcesModel = resourcesModel;
        putValue(NAME, getText("action.register.label"));
    }

    /**
     * Shows the registration dialog and tells the user the outcome of the verification.
     */
    public void actionPerformed(ActionEvent e) {
        final JTextField userField = new JTextField(licenseModel.getUser(), 25);
        final JTextField keyField = new JTextField(licenseModel.getKey(), 25);
        final JPanel panel = new JPanel(new GridLayout(0, 1));
        panel.add(new JLabel(getText("action.register.message")));
        panel.add(new JLabel(getText("action.register.username.label")));
        panel.add(userField);
        panel.add(new JLabel(getText("action.register.key.label")));
        panel.add(keyField);
        panel.add(new JLabel(getText("action.register.note.label")));
        final String title = applicationModel.getName() + " - " + getText("action.register.title");
        if (JOptionPane.showConfirmDialog(mainFrame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            final LicenseModel.State state = loadLicenseData(userField.getText(), keyField.getText()).verify();
            if (state != LicenseModel.State.Valid) {
                JOptionPane.showMessageDialog(mainFrame, getText(state.getMessageKey()), title, JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    private String getText(String key) {
        return resourcesModel != null ? resourcesModel.getPropertiesModel().getProperty(key) : key;
    }
}
