package com.daltevex.util.registration;

import com.daltevex.application.ApplicationModel;
import com.daltevex.license.LicenseModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Registers the application: holds the licence data last loaded, and as a Swing action asks the user
 * for a user name and a licence key, stores them and tells whether they verify.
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
     * Shows the registration dialog, filled with the stored licence data, until the user cancels it. Each
     * entry is stored in the preferences ("username", "licensekey") and verified; a licence that does not
     * verify is explained by the message for its case, and the dialog is shown again.
     */
    public void actionPerformed(ActionEvent e) {
        if (resourcesModel != null) {
            loadLicenseData(resourcesModel.getPropertiesModel());
        }
        final JTextField userField = new JTextField(licenseModel.getUser(), 25);
        final JTextField keyField = new JTextField(licenseModel.getKey(), 25);
        final JPanel panel = createPanel(userField, keyField);
        final String title = getTitle();
        while (JOptionPane.showConfirmDialog(mainFrame, panel, title, JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.OK_OPTION) {
            final LicenseModel.State state = register(userField.getText(), keyField.getText());
            if (state == LicenseModel.State.Valid) {
                return;
            }
            JOptionPane.showMessageDialog(mainFrame, getText(state.getMessageKey()), title, JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Loads the licence data, stores them in the preferences and verifies them.
     *
     * @return the state of the licence
     */
    LicenseModel.State register(String user, String key) {
        final LicenseModel license = loadLicenseData(user.trim(), key.trim());
        if (resourcesModel != null) {
            resourcesModel.getPropertiesModel().setValue("username", license.getUser());
            resourcesModel.getPropertiesModel().setValue("licensekey", license.getKey());
            resourcesModel.savePreferences();
        }
        return license.verify();
    }

    /**
     * @return the title of the licence dialogs: the application's name and "Enter License Data"
     */
    String getTitle() {
        return applicationModel.getName() + " - " + getText("action.register.title");
    }

    /**
     * Creates the licence data panel: the message, the user name and key fields, and the note.
     */
    JPanel createPanel(JTextField userField, JTextField keyField) {
        final JPanel fields = new JPanel(new GridLayout(0, 1));
        fields.setBorder(BorderFactory.createTitledBorder(getText("action.register.panel.title")));
        fields.add(new JLabel(getText("action.register.username.label")));
        fields.add(userField);
        fields.add(new JLabel(getText("action.register.key.label")));
        fields.add(keyField);
        final JPanel panel = new JPanel(new BorderLayout(0, 8));
        panel.add(new JLabel(getText("action.register.message")), BorderLayout.NORTH);
        panel.add(fields, BorderLayout.CENTER);
        panel.add(new JLabel(getText("action.register.note.label")), BorderLayout.SOUTH);
        return panel;
    }

    String getText(String key) {
        return resourcesModel != null ? resourcesModel.getPropertiesModel().getProperty(key) : key;
    }
}
