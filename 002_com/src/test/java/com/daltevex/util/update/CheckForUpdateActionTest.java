/*
 * Runs CheckForUpdateAction against a local UpdateServer that offers a chosen version and records
 * which follow-up action runs. URL_PROPERTY is set to the server's address before each check and
 * cleared afterwards. An empty invokeAndWait waits until events already queued on the event thread
 * have run, and only then are the results asserted. RecordingUpdateAction and RecordingAction
 * capture what the check triggers, and MapProperties keeps the check's settings in memory.
 */
package com.daltevex.util.update;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.resources.properties.PropertiesModel;

import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import stubs.update.UpdateServer;

class CheckForUpdateActionTest {
    /**
     * The server offers this download address, and the test expects it back in updateAction.found.
     */
    private static final String DOWNLOAD = "http://127.0.0.1/TreeMap-next.jar";

    private UpdateServer server;
    private final RecordingUpdateAction updateAction = new RecordingUpdateAction();
    private final RecordingAction noUpdateAction = new RecordingAction();

    /**
     * Stops the server and clears the property so that no later test is sent to a stopped server.
     */
    @AfterEach
    void stop() {
        server.stop();
        System.clearProperty(CheckForUpdateAction.URL_PROPERTY);
    }

    /** Runs the check against the stand-in server offering the version, as the start-up check or the Help menu's. */
    private void check(String offered, boolean checkSchedule) throws Exception {
        server = new UpdateServer(0, "699", offered, DOWNLOAD);
        // The property points the check at the local server, which the tests rely on to receive
        // the offered version.
        System.setProperty(CheckForUpdateAction.URL_PROPERTY, server.getURL());
        final CheckForUpdateAction action = new CheckForUpdateAction("https://updates.example/installers/updates.xml", checkSchedule, new MapProperties());
        action.setUpdateAction(updateAction);
        // A no-update action is set only for the check the user asks for. The start-up check gets
        // null, so an up-to-date result has nothing to report to.
        action.setNoUpdateAction(checkSchedule ? null : noUpdateAction);
        action.actionPerformed(new ActionEvent(this, 0, null));
        SwingUtilities.invokeAndWait(() -> { });
    }

    @Test
    void aNewerVersionRunsTheUpdateAction() throws Exception {
        // One major version above the installed one, for example "4.0" when the major is 3, so it
        // is always newer.
        final String newer = (ApplicationModelFactory.TREEMAP.getVersionModel().getMajor() + 1) + ".0";
        check(newer, true);
        assertEquals(newer + " " + DOWNLOAD, updateAction.found);
    }

    @Test
    void theInstalledVersionIsReportedOnlyWhenTheUserAsked() throws Exception {
        check(ApplicationModelFactory.TREEMAP.getVersion(), false);
        assertNull(updateAction.found);
        assertTrue(noUpdateAction.performed);

        // check replaces the server field, so the first server is stopped here or it would never
        // be stopped.
        server.stop();
        // The scheduled check finds the installed version and has no no-update action, so neither
        // recorder is touched.
        check(ApplicationModelFactory.TREEMAP.getVersion(), true);
        assertNull(updateAction.found);
    }

    private static final class RecordingUpdateAction extends UpdateAction {
        String found;

        RecordingUpdateAction() {
            super("699");
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            // Keeps the version and address that the check handed to this action.
            found = getVersion() + " " + getUrl();
        }
    }

    private static final class RecordingAction extends AbstractAction {
        boolean performed;

        @Override
        public void actionPerformed(ActionEvent e) {
            performed = true;
        }
    }

    private static final class MapProperties extends PropertiesModel {
        private final Map<String, Object> values = new HashMap<>();

        public Object getValue(String key) {
            return values.get(key);
        }

        public void setValue(String key, Object value) {
            values.put(key, value);
        }

        public boolean isAvailable(String key) {
            return values.containsKey(key);
        }
    }
}
