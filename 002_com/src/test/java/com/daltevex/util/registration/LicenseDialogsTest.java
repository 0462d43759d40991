/*
 * Each test opens a modal dialog with invokeLater, so the event thread blocks inside it while the
 * test thread works the dialog. The test thread polls the showing windows for a JOptionPane
 * dialog, fills its two text fields and presses buttons by their text, always through
 * invokeAndWait. MemoryResources is seeded from the TreeMapResource bundle, keeps every write in a
 * map and records that savePreferences ran, so the tests read what the dialogs stored straight
 * from that map. A test finishes only once the code that opened the dialog has returned.
 */
package com.daltevex.util.registration;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.zalrora.app.java.TreeMapResource;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives the licence dialogs by their fields and buttons: no key is accepted, and "Try" goes on.
 */
class LicenseDialogsTest {
    /**
     * Five groups of five characters: long enough to pass the length check, so refusing it leaves
     * only "The key is invalid".
     */
    private static final String WELL_FORMED_KEY = "ABCDE-FGHIJ-KLMNO-PQRST-UVWXY-Z0123";

    /**
     * JUnit builds a new test instance for each test, so every test starts from freshly seeded
     * values.
     */
    private final MemoryResources resources = new MemoryResources();
    private RegisterAction registerAction;

    @BeforeEach
    void setUp() {
        // With no display the tests are skipped, not failed.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        registerAction = new RegisterAction(ApplicationModelFactory.TREEMAP);
        // Points the action at the in-memory properties and resources, so what it loads and stores
        // goes through MemoryResources.values.
        registerAction.loadLicenseData(resources.getPropertiesModel());
        registerAction.setResourcesModel(resources);
    }

    @Test
    void theLicenceCheckRefusesEveryKeyWithItsMessageAndTryGoesOn() throws Exception {
        final AtomicBoolean wentOn = new AtomicBoolean();
        // checkLicenseData blocks inside the modal dialog, so it runs on the event thread. wentOn
        // turns true only once it has returned.
        SwingUtilities.invokeLater(() -> {
            LicenseHelper.checkLicenseData(ApplicationModelFactory.TREEMAP, registerAction, null);
            wentOn.set(true);
        });
        // Each row gives the username, the key and the message expected after Ok. The first row
        // pairs an empty name with a good key, so the name is checked on its own.
        final String[][] cases = {
                {"", WELL_FORMED_KEY, "The username is empty"},
                {"someone", "", "The key is empty"},
                {"someone", "ABCDE-FGHIJ", "The length of the key is invalid"},
                {"someone", WELL_FORMED_KEY, "The key is invalid"}};
        for (String[] c : cases) {
            // Ok shows the refusal message. After it is closed, the licence dialog shows again and
            // the next pass waits for it.
            enter(awaitLicenceDialog(), c[0], c[1], "Ok");
            assertEquals(c[2], closeMessage());
        }
        click(awaitLicenceDialog(), "Try");
        await(wentOn::get);
        // The key entered last is still stored after "Try", even though it was refused.
        assertEquals(WELL_FORMED_KEY, resources.values.get("licensekey"));
    }

    @Test
    void theRegisterDialogStoresTheEntryAndRefusesTheKey() throws Exception {
        final AtomicBoolean closed = new AtomicBoolean();
        SwingUtilities.invokeLater(() -> {
            // The action is called with a null event.
            registerAction.actionPerformed(null);
            closed.set(true);
        });
        // This dialog's buttons carry the look and feel's option-pane labels, unlike the "Ok" and
        // "Try" of the licence check.
        enter(awaitLicenceDialog(), "someone", WELL_FORMED_KEY, UIManager.getString("OptionPane.okButtonText"));
        assertEquals("The key is invalid", closeMessage());
        assertEquals("someone", resources.values.get("username"));
        assertEquals(WELL_FORMED_KEY, resources.values.get("licensekey"));
        assertTrue(resources.saved);
        // After the refusal the dialog shows again, and Cancel ends the action, which lets
        // await(closed::get) return.
        click(awaitLicenceDialog(), UIManager.getString("OptionPane.cancelButtonText"));
        await(closed::get);
    }

    /** The showing "Enter License Data" dialog (its message is the licence data panel). */
    private static JDialog awaitLicenceDialog() throws Exception {
        // The licence dialog carries a JPanel as its message, while the refusal dialogs carry a
        // String. That difference tells the two apart.
        return awaitDialog(pane -> pane.getMessage() instanceof JPanel);
    }

    /** Closes the showing message dialog and returns its message. */
    private static String closeMessage() throws Exception {
        final JDialog dialog = awaitDialog(pane -> pane.getMessage() instanceof String);
        // The message is read before the click, while the dialog is still showing.
        final String message = (String) find(dialog, JOptionPane.class).get(0).getMessage();
        // Presses the first button in component order, which is taken to be the message dialog's
        // only one.
        SwingUtilities.invokeAndWait(() -> find(dialog, AbstractButton.class).get(0).doClick());
        return message;
    }

    private static void enter(JDialog dialog, String user, String key, String button) throws Exception {
        // The username field is taken to come first in component order and the key field second.
        final List<JTextField> fields = find(dialog, JTextField.class);
        SwingUtilities.invokeAndWait(() -> {
            fields.get(0).setText(user);
            fields.get(1).setText(key);
        });
        click(dialog, button);
    }

    /**
     * doClick runs the button's listeners at once on the event thread. A fail thrown inside
     * reaches the test thread wrapped by invokeAndWait, so the test still fails.
     */
    private static void click(JDialog dialog, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (AbstractButton button : find(dialog, AbstractButton.class)) {
                if (text.equals(button.getText())) {
                    button.doClick();
                    return;
                }
            }
            fail("no button " + text);
        });
    }

    private interface PaneTest {
        boolean test(JOptionPane pane);
    }

    private static JDialog awaitDialog(PaneTest test) throws Exception {
        // A one-element array carries the match out of the lambda. The result is the first showing
        // JDialog whose first JOptionPane passes the test.
        final JDialog[] found = new JDialog[1];
        await(() -> {
            for (Window window : Window.getWindows()) {
                if (window instanceof JDialog && window.isShowing()) {
                    final List<JOptionPane> panes = find((JDialog) window, JOptionPane.class);
                    if (!panes.isEmpty() && test.test(panes.get(0))) {
                        found[0] = (JDialog) window;
                        return true;
                    }
                }
            }
            return false;
        });
        return found[0];
    }

    private interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * Checks the condition on the event thread every 50 ms and fails after 10 seconds. For
     * example, if it first holds on the third check, the method returns after about 100 ms of
     * sleep. Checked exceptions are rethrown unchecked because the Runnable cannot throw them.
     */
    private static void await(Condition condition) throws Exception {
        final long end = System.currentTimeMillis() + 10000;
        while (true) {
            final boolean[] holds = new boolean[1];
            SwingUtilities.invokeAndWait(() -> {
                try {
                    holds[0] = condition.holds();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            });
            if (holds[0]) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(50);
        }
    }

    /**
     * Searches depth-first, putting each component before its descendants. A match that is itself
     * a container is searched as well.
     */
    private static <T extends Component> List<T> find(Container container, Class<T> type) {
        final List<T> found = new ArrayList<>();
        for (Component component : container.getComponents()) {
            if (type.isInstance(component)) {
                found.add(type.cast(component));
            }
            if (component instanceof Container) {
                found.addAll(find((Container) component, type));
            }
        }
        return found;
    }

    /** The application's resources, with preferences kept in memory. */
    private static final class MemoryResources implements ResourcesModel {
        final Map<String, Object> values = new HashMap<>();
        boolean saved;

        /**
         * Copies every key of the bundle, so the action finds the same defaults it would in the
         * application.
         */
        MemoryResources() {
            final ResourceBundle bundle = new TreeMapResource();
            for (String key : Collections.list(bundle.getKeys())) {
                values.put(key, bundle.getObject(key));
            }
        }

        public PropertiesModel getPropertiesModel() {
            // Each call returns a new wrapper, but all of them share the one values map.
            return new PropertiesModel() {
                public Object getValue(String key) {
                    return values.get(key);
                }

                public void setValue(String key, Object value) {
                    values.put(key, value);
                }

                public boolean isAvailable(String key) {
                    return values.containsKey(key);
                }
            };
        }

        public URL getUrl(String name) {
            // Returns null for every name.
            return null;
        }

        public void savePreferences() {
            // Only records the call; nothing is persisted.
            saved = true;
        }
    }
}
