package com.zalrora.app.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * Drives the running program's windows as a user does, for the tests: finds components in the showing windows,
 * clicks buttons and menu items, answers file choosers and the licence dialog.
 */
public final class SwingDriver {
    private static final long TIMEOUT = 60_000;

    private SwingDriver() {
    }

    /**
     * @return the first component of the type matching the condition in the showing windows, once there is one
     */
    public static <T extends Component> T await(Class<T> type, Predicate<T> condition) throws Exception {
        return await(null, type, condition);
    }

    /**
     * @param scope the component to search (with its menus), or null for the showing windows
     * @return the first component of the type matching the condition in the scope, once there is one
     */
    public static <T extends Component> T await(Component scope, Class<T> type, Predicate<T> condition) throws Exception {
        return until(() -> {
            final List<T> found = find(scope, type, condition);
            return found.isEmpty() ? null : found.get(0);
        });
    }

    /**
     * @return the components of the type in the component, with its menus
     */
    public static <T extends Component> List<T> findAll(Component scope, Class<T> type) {
        return find(scope, type, c -> true);
    }

    private static <T extends Component> List<T> find(Component scope, Class<T> type, Predicate<T> condition) {
        final List<T> found = new ArrayList<>();
        if (scope != null) {
            collect(scope, type, condition, found);
        } else {
            for (Window window : Window.getWindows()) {
                if (window.isShowing()) {
                    collect(window, type, condition, found);
                }
            }
        }
        return found;
    }

    /**
     * @return the first answer of the query other than null and false (an exception counts as null), asked on the
     *         user interface thread until the timeout
     */
    public static <T> T until(Callable<T> query) throws Exception {
        final long end = System.currentTimeMillis() + TIMEOUT;
        while (true) {
            final List<T> answer = new ArrayList<>();
            SwingUtilities.invokeAndWait(() -> {
                try {
                    answer.add(query.call());
                } catch (Exception e) {
                    answer.add(null);
                }
            });
            if (answer.get(0) != null && !Boolean.FALSE.equals(answer.get(0))) {
                return answer.get(0);
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(100);
        }
    }

    private static <T extends Component> void collect(Component component, Class<T> type, Predicate<T> condition, List<T> found) {
        if (type.isInstance(component) && condition.test(type.cast(component))) {
            found.add(type.cast(component));
        }
        if (component instanceof JMenu) {
            for (Component child : ((JMenu) component).getMenuComponents()) {
                collect(child, type, condition, found);
            }
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                collect(child, type, condition, found);
            }
        }
    }

    /**
     * Clicks, later on the user interface thread, the enabled button or menu item with the text in the showing
     * windows (it may open a modal dialog).
     */
    public static void click(String text) throws Exception {
        click(null, text);
    }

    /**
     * Clicks, later on the user interface thread, the enabled button or menu item with the text in a component.
     *
     * @param scope the component holding it (with its menus), or null for any showing window
     */
    public static void click(Component scope, String text) throws Exception {
        final AbstractButton button = await(scope, AbstractButton.class, b -> text.equals(b.getText()) && b.isEnabled());
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * Goes on unregistered in the licence dialog that opening a document shows.
     */
    public static void tryLicence() throws Exception {
        click("Try");
        until(() -> find(null, AbstractButton.class, b -> "Try".equals(b.getText())).isEmpty());
    }

    /**
     * Types a file name in the showing file chooser and presses its approve button.
     */
    public static void choose(File file) throws Exception {
        final JFileChooser chooser = await(JFileChooser.class, c -> true);
        final JTextField name = await(JTextField.class, t -> SwingUtilities.isDescendingFrom(t, chooser)
                && (chooser.getAccessory() == null || !SwingUtilities.isDescendingFrom(t, chooser.getAccessory())));
        SwingUtilities.invokeAndWait(() -> {
            chooser.setCurrentDirectory(file.getParentFile());
            name.setText(file.getName());
        });
        click(chooser, chooser.getUI().getApproveButtonText(chooser));
    }

    /**
     * Goes on from the licence dialogs still open (closing one closes its window, and the last window ends the
     * program), then closes all windows.
     */
    public static void disposeWindows() throws Exception {
        for (int i = 0; i < 3; i++) {
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> {
                for (AbstractButton button : find(null, AbstractButton.class, b -> "Try".equals(b.getText()))) {
                    button.doClick();
                }
            });
        }
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }
}
