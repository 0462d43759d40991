package com.daltevex.util.update;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.URI;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Updates an installation: opens the download of the newer version that {@link CheckForUpdateAction}
 * found in the desktop's web browser (or, without a browser, shows its address).
 * <p>
 * The installation is named by its installer id, the {@code id} of its entry in the updates file. The
 * installed application, whose version the check compares, is the treemap desktop application.
 */
public class UpdateAction extends AbstractAction {
    private final String id;
    private String version;
    private String url;

    /**
     * @param id the installer id
     */
    public UpdateAction(String id) {
        super("Update");
        this.id = id;
    }

    /**
     * @return the installer id, which selects the entry of the updates file
     */
    public String getId() {
        return id;
    }

    /**
     * @return the installed application
     */
    public ApplicationModel getApplicationModel() {
        return ApplicationModelFactory.TREEMAP;
    }

    /**
     * Sets the update found: the newer version and the address of its download.
     */
    public void setUpdate(String version, String url) {
        this.version = version;
        this.url = url;
    }

    /**
     * @return the newer version, null until an update was found
     */
    public String getVersion() {
        return version;
    }

    /**
     * @return the address of the newer version's download, null until an update was found
     */
    public String getUrl() {
        return url;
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
        JOptionPane.showMessageDialog(null, getApplicationModel().getName() + " " + version + " can be downloaded from " + url,
                getApplicationModel().getName() + " Update", JOptionPane.INFORMATION_MESSAGE);
    }
}
