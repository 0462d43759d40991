package com.daltevex.util.help;

import com.daltevex.resources.properties.PropertiesModel;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Opens the help pages in the desktop's web browser. Where no browser can be started, the address is
 * shown in a message so the user can open it.
 */
public class WebHelpAction extends AbstractAction {
    private final String url;

    /**
     * @param url             the address of the help pages
     * @param labelKey        the resource key of the action's name
     * @param propertiesModel the properties with the name
     */
    public WebHelpAction(String url, String labelKey, PropertiesModel propertiesModel) {
        super(propertiesModel.isAvailable(labelKey) ? propertiesModel.getProperty(labelKey) : "Help");
        this.url = url;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            try {
                Desktop.getDesktop().browse(URI.create(url));
                return;
            } catch (IOException x) {
                // no browser could be started: show the address instead
            }
        }
        JOptionPane.showMessageDialog(null, "The help is at " + url, (String) getValue(NAME), JOptionPane.INFORMATION_MESSAGE);
    }
}
