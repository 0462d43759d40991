package com.daltevex.util.update;

import com.daltevex.common.logging.Logging;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.SwingUtilities;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.Elements;
import nu.xom.ParsingException;

/**
 * Checks for a newer version: reads the updates file, takes the entry of the update action's installer
 * id and compares its version with the installed application's. A newer version runs the update action;
 * otherwise the no-update action runs, when there is one.
 * <p>
 * The updates file:
 * <pre>
 * &lt;updates&gt;
 *   &lt;update id="699" version="4.1" url="https://.../TreeMap-4.1.jar"/&gt;
 * &lt;/updates&gt;
 * </pre>
 * one {@code update} per installer id; {@code version} is the newest version, numbers separated by dots,
 * and {@code url} the address of its download. The system property {@value #URL_PROPERTY} replaces the
 * address of the file.
 * <p>
 * A scheduled check (the automatic one at start) runs at most once a day, the time of the last one kept in
 * the property "update.lastcheck", and fails silently; a check the user asked for reports its failure.
 * The check runs on a background thread when started on the event thread; the update and no-update actions
 * run on the event thread.
 */
public class CheckForUpdateAction extends AbstractAction {

    /** The system property that replaces the address of the updates file. */
    public static final String URL_PROPERTY = "treemap.update.url";

    private static final String LAST_CHECK = "update.lastcheck";
    private static final long SCHEDULE = 24L * 60 * 60 * 1000;
    private static final int TIMEOUT = 10000;

    private final String url;
    private final boolean checkSchedule;
    private final PropertiesModel propertiesModel;
    private UpdateAction updateAction;
    private Action noUpdateAction;

    /**
     * @param url             the address of the updates file
     * @param checkSchedule   true for the scheduled check, false when the user asks
     * @param propertiesModel the properties with the action's name and the time of the last scheduled check
     */
    public CheckForUpdateAction(String url, boolean checkSchedule, PropertiesModel propertiesModel) {
        super(propertiesModel.isAvailable("action.update.label") ? propertiesModel.getProperty("action.update.label") : "Check for Update");
        this.url = url;
        this.checkSchedule = checkSchedule;
        this.propertiesModel = propertiesModel;
    }

    /**
     * Sets the action run when a newer version is found; it names the installer and the installed application.
     */
    public void setUpdateAction(UpdateAction updateAction) {
        this.updateAction = updateAction;
    }

    /**
     * Sets the action run when there is no newer version; null to stay silent.
     */
    public void setNoUpdateAction(Action noUpdateAction) {
        this.noUpdateAction = noUpdateAction;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (checkSchedule) {
            final Object last = propertiesModel.getValue(LAST_CHECK);
            if (last instanceof Long && System.currentTimeMillis() - (Long) last < SCHEDULE) {
                return;
            }
            propertiesModel.setValue(LAST_CHECK, System.currentTimeMillis());
        }
        if (SwingUtilities.isEventDispatchThread()) {
            new Thread(() -> check(e), "Check for update").start();
        } else {
            check(e);
        }
    }

    private void check(ActionEvent e) {
        final Element update;
        final boolean newer;
        try {
            update = readUpdate(System.getProperty(URL_PROPERTY, url), updateAction.getId());
            newer = update != null && compareVersions(update.getAttributeValue("version"), updateAction.getApplicationModel().getVersion()) > 0;
        } catch (IOException | ParsingException | NumberFormatException x) {
            if (!checkSchedule) {
                SwingUtilities.invokeLater(() -> Logging.getInstance().process(x));
            }
            return;
        }
        if (newer) {
            updateAction.setUpdate(update.getAttributeValue("version"), update.getAttributeValue("url"));
            SwingUtilities.invokeLater(() -> updateAction.actionPerformed(e));
        } else if (noUpdateAction != null) {
            SwingUtilities.invokeLater(() -> noUpdateAction.actionPerformed(e));
        }
    }

    /**
     * Reads the updates file and returns the entry of the installer id, or null.
     */
    private static Element readUpdate(String address, String id) throws IOException, ParsingException {
        final URLConnection connection = new URL(address).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        final Document document;
        try (InputStream in = connection.getInputStream()) {
            document = new Builder().build(in, address);
        }
        final Elements updates = document.getRootElement().getChildElements("update");
        for (int i = 0; i < updates.size(); i++) {
            if (id.equals(updates.get(i).getAttributeValue("id")) && updates.get(i).getAttributeValue("version") != null) {
                return updates.get(i);
            }
        }
        return null;
    }

    /**
     * Compares two versions number by number ("4.10" is after "4.9"; a missing number counts as 0).
     *
     * @return a negative number, zero or a positive number as the first version is before, equal to or after the second
     */
    static int compareVersions(String a, String b) {
        final String[] x = a.trim().split("\\.");
        final String[] y = b.trim().split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            final int c = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }
}
