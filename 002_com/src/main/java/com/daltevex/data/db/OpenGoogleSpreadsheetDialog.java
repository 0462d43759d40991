package com.daltevex.data.db;

import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * Asks for the user, password and sheet name of an online spreadsheet. OK hides the dialog and performs the
 * action set with {@link #setAction(javax.swing.Action)}.
 */
public class OpenGoogleSpreadsheetDialog extends FormDialog {

    private final JTextField usernameField = new JTextField(25);
    private final JPasswordField passwordField = new JPasswordField(25);
    private final JTextField spreadsheetField = new JTextField(25);

    /**
     * Makes the dialog.
     */
    public OpenGoogleSpreadsheetDialog() {
        super("Open Google Spreadsheet", true);
        addField("User:", usernameField, false);
        addField("Password:", passwordField, false);
        addField("Spreadsheet:", spreadsheetField, false);
    }

    /**
     * @return the user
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
     * @return the sheet's name
     */
    public String getSpreadsheet() {
        return spreadsheetField.getText().trim();
    }
}
