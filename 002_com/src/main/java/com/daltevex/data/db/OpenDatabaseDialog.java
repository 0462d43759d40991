package com.daltevex.data.db;

import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Asks for a database and a query: the driver, the connection URL (filled from the driver's template when a
 * driver is chosen), the user, the password and the SQL query. OK performs the action set with
 * {@link #setAction(javax.swing.Action)} and leaves the dialog open; the action hides it.
 */
public class OpenDatabaseDialog extends FormDialog {

    private final JComboBox<DatabaseDriver> driverComboBox =
            new JComboBox<>(DatabaseDriverFactory.getDrivers().toArray(new DatabaseDriver[0]));
    private final JTextField urlField = new JTextField(30);
    private final JTextField usernameField = new JTextField(30);
    private final JPasswordField passwordField = new JPasswordField(30);
    private final JTextArea queryArea = new JTextArea(8, 30);

    /**
     * Makes the dialog, with the first driver chosen.
     */
    public OpenDatabaseDialog() {
        super("Open Database", false);
        urlField.setText(getDatabaseDriver().getURLTemplate());
        driverComboBox.addActionListener(e -> urlField.setText(getDatabaseDriver().getURLTemplate()));

        addField("Driver:", driverComboBox, false);
        addField("URL:", urlField, false);
        addField("User:", usernameField, false);
        addField("Password:", passwordField, false);
        addField("Query:", new JScrollPane(queryArea), true);
    }

    /**
     * @return the chosen driver
     */
    public DatabaseDriver getDatabaseDriver() {
        return (DatabaseDriver) driverComboBox.getSelectedItem();
    }

    /**
     * @return the connection URL
     */
    public String getURL() {
        return urlField.getText().trim();
    }

    /**
     * @return the database user
     */
    public String getUsername() {
        return usernameField.getText();
    }

    /**
     * @return the password; the caller may clear the array
     */
    public char[] getPassword() {
        return passwordField.getPassword();
    }

    /**
     * @return the SQL query as written
     */
    public String getQuery() {
        return queryArea.getText();
    }
}
