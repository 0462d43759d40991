/*
 * Drives the variables panel's Add, Edit and Remove buttons and the AddVariableDialog they open,
 * then checks the data frame, the panel's list and the tree map model. Setup opens a three-row
 * CSV, waits for the model, and builds the panel on the event thread with English resources so
 * buttons can be found by their text. The click method presses a button without blocking, polls
 * for the dialog, fills its named fields and presses OK. Teardown disposes every window, so a
 * dialog left open by one test cannot be found by the next.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.application.treemap.TreeMapPreferencesRoot;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.WeakResourcesModel;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.java.TreeMapResource;
import com.zalrora.app.swing.configuration.action.AddVariableDialog;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Path;
import java.util.Locale;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingVariablesPanelTest {
    // Rows x, y and z have a = 1, 2 and 3; with three columns, an added variable gets column
    // address 3 and list index 3.
    private static final String CSV = "Name,Group,a\n"
            + "x,G1,1\n"
            + "y,G1,2\n"
            + "z,G2,3\n";

    @TempDir
    Path dir;

    private TreeMapModel model;
    private DataFrame dataFrame;
    private SwingVariablesPanel panel;

    @BeforeEach
    void openDocumentAndVariablesView() throws Exception {
        model = TestDocuments.open(dir, "data.csv", CSV).getTreeMapModel();
        dataFrame = model.getDataFrame();
        model.waitUntilReady();
        SwingUtilities.invokeAndWait(() -> {
            // Locale.ENGLISH fixes the texts that the tests search for, such as "Add...",
            // "Edit..." and "Remove".
            panel = new SwingVariablesPanel(new WeakResourcesModel(new ResourceBundleResourcesModel(TreeMapPreferencesRoot.class,
                    TreeMapResource.class, Locale.ENGLISH, TreeMapResource.getPreferences())));
            panel.setModel(model);
        });
    }

    @AfterEach
    void closeDialogs() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    /**
     * Clicks a button of the view; when it opens the variable dialog, fills it in and clicks OK.
     * Returns the dialog.
     */
    private AddVariableDialog click(String button, String name, String expression) throws Exception {
        AbstractButton b = (AbstractButton) find(panel.getMainPanel(), AbstractButton.class, c -> button.equals(((AbstractButton) c).getText()));
        // The click is queued rather than waited for, so the test thread stays free to find and
        // fill the dialog while the button's action is still running.
        SwingUtilities.invokeLater(b::doClick);
        AddVariableDialog dialog = null;
        // Polls up to 500 times at 10 ms, about five seconds, for a showing AddVariableDialog.
        for (int i = 0; i < 500 && dialog == null; i++) {
            Thread.sleep(10);
            for (Window window : Window.getWindows()) {
                if (window instanceof AddVariableDialog && window.isShowing()) {
                    dialog = (AddVariableDialog) window;
                }
            }
        }
        assertNotNull(dialog, "the dialog opens");
        AddVariableDialog d = dialog;
        SwingUtilities.invokeAndWait(() -> {
            // A null name leaves the name field as the dialog filled it, which the Edit test uses;
            // fields are found by component name, not by label.
            if (name != null) {
                ((JTextField) find(d, JTextField.class, c -> "name".equals(c.getName()))).setText(name);
            }
            ((JTextField) find(d, JTextField.class, c -> "expression".equals(c.getName()))).setText(expression);
            ((AbstractButton) find(d, AbstractButton.class, c -> "OK".equals(((AbstractButton) c).getText()))).doClick();
        });
        // The dialog is returned so a caller can check it after OK, for example that it is still
        // showing after a refused expression.
        return dialog;
    }

    // Depth-first search that tests each component before its children and returns the first one
    // of the given type that passes the predicate, or null; the type check runs first, so
    // predicates may cast to that type.
    private static Component find(Container container, Class<?> type, java.util.function.Predicate<Component> test) {
        for (Component c : container.getComponents()) {
            if (type.isInstance(c) && test.test(c)) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // Takes the first JList under the panel as the variables list.
    private JList list() {
        return (JList) find(panel.getMainPanel(), JList.class, c -> true);
    }

    // Preorder walk that returns the first childless node with the given label, or null.
    private AbstractTreeMapNode leaf(String name) {
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            if (model.hasNoChildren(node) && name.equals(model.getLabelName(node))) {
                return (AbstractTreeMapNode) node;
            }
        }
        return null;
    }

    @Test
    void addedVariableIsUsableForSize() throws Exception {
        click("Add...", "Double", "[a] * 2");

        assertEquals(4, dataFrame.getColumnCount());
        // Row 2 is z with a = 3, so Double = 3 * 2 = 6.0.
        assertEquals(6.0, ((Number) dataFrame.getValueAt(dataFrame.getRowKey(2), "Double")).doubleValue());
        // List entries read "name = expression", and the new one follows the three original
        // columns at index 3.
        assertEquals("Double = [a] * 2", list().getModel().getElementAt(3));
        model.getSettings().getSizeVariableSelection().setSelected(model.getTreeMapField("Double"));
        // Changing the size variable makes the model recompute, so it is waited for again before
        // sizes are read.
        model.waitUntilReady();
        // The root's aggregate of Double is 2 + 4 + 6 = 12.
        assertEquals(12.0, ((Number) model.getAggregateValue(model.getRoot(), model.getTreeMapField("Double"))).doubleValue(), 1e-9);
        // Leaf sizes follow Double, 6 for z and 2 for x, giving a ratio of 3.
        assertEquals(3.0, model.getSize(leaf("z")) / model.getSize(leaf("x")), 1e-6);
    }

    @Test
    void editingReplacesTheExpression() throws Exception {
        click("Add...", "Double", "[a] * 2");
        // Edit works on the selected entry, so the added variable at index 3 is selected first.
        SwingUtilities.invokeAndWait(() -> list().setSelectedIndex(3));
        click("Edit...", null, "[a] * 3");

        assertEquals(4, dataFrame.getColumnCount());
        // Editing keeps the column at address 3 rather than dropping it and appending a new one.
        assertEquals(3, dataFrame.getColumnAddress("Double"));
        // With the new expression, z gives 3 * 3 = 9.
        assertEquals(9.0, ((Number) dataFrame.getValueAt(dataFrame.getRowKey(2), "Double")).doubleValue());
        assertEquals("Double = [a] * 3", list().getModel().getElementAt(3));
    }

    @Test
    void removingDropsTheVariable() throws Exception {
        click("Add...", "Double", "[a] * 2");
        SwingUtilities.invokeAndWait(() -> {
            list().setSelectedIndex(3);
            ((AbstractButton) find(panel.getMainPanel(), AbstractButton.class, c -> "Remove".equals(((AbstractButton) c).getText()))).doClick();
        });

        assertEquals(3, dataFrame.getColumnCount());
        // getColumnAddress returns -1 for a name the data frame no longer has.
        assertEquals(-1, dataFrame.getColumnAddress("Double"));
        assertEquals(3, list().getModel().getSize());
    }

    @Test
    void invalidExpressionIsRefusedWithAMessage() throws Exception {
        // "[a] *" ends after the operator, so the dialog refuses it.
        AddVariableDialog dialog = click("Add...", "Double", "[a] *");

        String[] message = new String[1];
        // A one-element array carries the label text out of the lambda, because a local variable
        // cannot be assigned inside it.
        SwingUtilities.invokeAndWait(() -> message[0] = ((JLabel) find(dialog, JLabel.class, c -> "message".equals(c.getName()))).getText());
        assertTrue(message[0].contains("Unexpected end of expression"), message[0]);
        // A refused expression keeps the dialog open and adds no column.
        assertTrue(dialog.isShowing());
        assertEquals(3, dataFrame.getColumnCount());
    }
}
