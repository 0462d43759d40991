/*
 * Drives a live document window through its menus, side tabs and status bar, and checks the
 * effects on the clipboard, printer output, dialogs, look and feel, item areas, subset rows and a
 * layout run. setUp writes a six-row cities CSV into the temporary folder, opens it, waits for the
 * frame titled after the file, then groups by Region and Country and labels by City, and waits
 * until that grouping is laid out. The tests share the frame and model fields and act through
 * menu, which clicks an item by its text. The helpers view, leaf and area find the frame's view, a
 * leaf by its label and the leaf's laid-out area. tearDown clears the update property and hands
 * the windows to SwingDriver.disposeWindows.
 */
package com.zalrora.app.swing.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;
import static org.junit.jupiter.api.Assumptions.assumeTrue;

import com.daltevex.application.window.CPWindow;
import com.daltevex.util.swing.logo.Java2DLogoView;
import com.daltevex.util.swing.plaf.action.NamedLookAndFeelAction;
import com.daltevex.util.update.CheckForUpdateAction;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapWorker;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.swing.SwingDriver;
import com.zalrora.app.swing.TreeMap;
import com.zalrora.swing.SwingTreeMapView;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Edit, Options, Window, File > Print and Help > About menu items and the status bar of a document window, used
 * as a user does.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class SwingTreeMapMenusTest {
    // Six cities under two regions and four countries; Paris is data row 0, so filtering row 0
    // leaves 5 rows, as the reset test expects.
    private static final String CSV = "Region,Country,City,Population\n"
            + "Europe,France,Paris,2148000\n"
            + "Europe,France,Lyon,513000\n"
            + "Europe,Germany,Berlin,3645000\n"
            + "Asia,Japan,Tokyo,13960000\n"
            + "Asia,Japan,Osaka,2691000\n"
            + "Asia,China,Beijing,21540000\n";

    // A fresh folder for each test; it holds cities.csv and the files the export test overwrites.
    @TempDir
    Path folder;
    private SwingTreeMapApplication application;
    private JFrame frame;
    private TreeMapModel model;

    @BeforeEach
    void setUp() throws Exception {
        // Skips the whole test, not fails it, when there is no screen to show the windows on.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        // no update server here: the check at start fails at once
        System.setProperty(CheckForUpdateAction.URL_PROPERTY, "http://127.0.0.1:9/updates.xml");
        final File csv = folder.resolve("cities.csv").toFile();
        Files.writeString(csv.toPath(), CSV);
        // "metal" is the look and feel the look-and-feel test switches back to in its finally
        // block.
        application = TreeMap.init("metal");
        // start runs on the event thread; invokeAndWait returns only after it has run there.
        SwingUtilities.invokeAndWait(() -> application.start(csv.getPath()));
        SwingDriver.tryLicence();
        // The window is found by its title, which is the opened file's name.
        frame = SwingDriver.await(JFrame.class, f -> "cities.csv".equals(f.getTitle()));
        // Polls until the view of this frame has a model with a root, then keeps that model for
        // the test.
        model = SwingDriver.until(() -> view().getDocument().getTreeMapModel().getRoot() != null ? view().getDocument().getTreeMapModel() : null);
        // The grouping and label settings are changed on the event thread, like any other change
        // to the model.
        SwingUtilities.invokeAndWait(() -> {
            model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Region"), model.getTreeMapField("Country")));
            model.getSettings().getLabelVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("City")));
        });
        // The Tokyo leaf having a parent other than the root shows that the Region and Country
        // grouping has been laid out; before that the leaves can hang directly under the root.
        SwingDriver.until(() -> leaf("Tokyo") != null && model.getParent(leaf("Tokyo")) != model.getRoot());
    }

    @AfterEach
    void tearDown() throws Exception {
        System.clearProperty(CheckForUpdateAction.URL_PROPERTY);
        SwingDriver.disposeWindows();
    }

    @Test
    void copyPutsAnImageOfTheTreeMapOnTheClipboard() throws Exception {
        // Kept to compare the clipboard image with the size of the showing tree map.
        final SwingTreeMapView.NativeComponent treeMap = SwingDriver.await(frame, SwingTreeMapView.NativeComponent.class, c -> c.isShowing());
        // A text is put on the clipboard first, so an image read back afterwards can only come
        // from Copy Graphics.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("before"), null);

        menu("Edit", "Copy Graphics");

        // Polled, since the copy finishes on the event thread after the click.
        final BufferedImage image = SwingDriver.until(() -> (BufferedImage) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor));
        assertEquals(treeMap.getWidth(), image.getWidth());
        assertEquals(treeMap.getHeight(), image.getHeight());
    }

    @Test
    void printRunsAPrintJobOfTheActiveView() throws Exception {
        // a virtual PDF printer (CUPS-PDF, writing the jobs into ~/PDF) as the default printer, not a real one
        final PrintService printer = PrintServiceLookup.lookupDefaultPrintService();
        // Skipped unless the default printer's name contains "PDF", so no paper is printed.
        assumeTrue(printer != null && printer.getName().contains("PDF"), "no PDF printer as the default printer");
        final File pdfs = new File(System.getProperty("user.home"), "PDF");
        // The names already in the folder, so that only a PDF written by this print job is picked
        // up.
        final List<String> before = pdfs(pdfs);

        menu("File", "Print...");
        final JDialog dialog = SwingDriver.await(JDialog.class, d -> "Print".equals(d.getTitle()));
        SwingDriver.click(dialog, "Print");

        // Only the first new PDF is looked at; it counts once it is over 10,000 bytes, and null
        // makes until poll again while the job is still writing it.
        final File pdf = SwingDriver.until(() -> {
            for (File file : pdfs.listFiles((d, name) -> name.endsWith(".pdf") && !before.contains(name))) {
                return file.length() > 10_000 ? file : null;
            }
            return null;
        });
        // ISO-8859-1 maps each byte to one character, so the binary file reads without error and
        // the check sees its raw header.
        assertTrue(Files.readString(pdf.toPath(), StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    }

    @Test
    void aboutOpensFromTheHelpMenuAndFromTheLogo() throws Exception {
        menu("Help", "About");
        final JDialog about = SwingDriver.await(JDialog.class, d -> "About TreeMap".equals(d.getTitle()));
        SwingDriver.click(about, "OK");
        // The first dialog must be gone before the logo is clicked, so the second await cannot
        // find it again.
        SwingDriver.until(() -> !about.isShowing());

        final Java2DLogoView logo = SwingDriver.await(frame, Java2DLogoView.class, c -> c.isShowing());
        // A click at (5, 5) is posted with invokeLater, so this thread does not wait for its
        // handling and can go on to find and close the dialog it opens.
        SwingUtilities.invokeLater(() -> logo.dispatchEvent(new MouseEvent(logo, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 1, false)));
        // d != about requires a new dialog, not the first one shown again.
        SwingDriver.click(SwingDriver.await(JDialog.class, d -> "About TreeMap".equals(d.getTitle()) && d != about), "OK");
    }

    @Test
    void hideFilteredGivesTheFilteredItemsNoArea() throws Exception {
        final Object tokyo = leaf("Tokyo");
        // Filtered alone only marks Tokyo; it still gets an area while filtered items are shown.
        SwingUtilities.invokeAndWait(() -> model.getFilter().setFiltered(tokyo, true, "test"));
        assertTrue(area(tokyo) > 0);

        menu("Options", "Hide Filtered");

        // Both the setting and the zero area are polled, since the new layout comes after the menu
        // item sets the setting.
        SwingDriver.until(() -> model.getSettings().isHideFilterResults() && area(tokyo) == 0);
        // Osaka, in the same country but not filtered, keeps its area.
        assertTrue(area(leaf("Osaka")) > 0);
    }

    @Test
    void lookAndFeelSwitchesTheLookOfTheWindows() throws Exception {
        try {
            // A try with finally, so the look and feel is switched back to metal even when the
            // wait fails.
            menu("Options", "Nimbus");

            // The menu bar's UI class name containing "Synth" shows that the existing components
            // were given Nimbus UIs, not only that UIManager's setting changed.
            SwingDriver.until(() -> UIManager.getLookAndFeel().getName().equals("Nimbus")
                    && frame.getJMenuBar().getUI().getClass().getName().contains("Synth"));
        } finally {
            SwingUtilities.invokeAndWait(() -> new NamedLookAndFeelAction("metal").perform());
        }
    }

    @Test
    void aSideTabShowsItsViewOnOneClickAndTheShownTabCollapsesTheSide() throws Exception {
        // The side pane is the showing tabbed pane that has a Filters tab.
        final JTabbedPane side = SwingDriver.await(frame, JTabbedPane.class, t -> t.indexOfTab("Filters") >= 0 && t.isShowing());
        final int filters = side.indexOfTab("Filters");
        // A press at the middle of the Filters tab, dispatched on the event thread like a real
        // mouse press.
        SwingUtilities.invokeAndWait(() -> side.dispatchEvent(press(side, filters)));
        assertEquals(filters, (int) SwingDriver.until(side::getSelectedIndex));

        SwingUtilities.invokeAndWait(() -> side.dispatchEvent(press(side, filters)));
        // The second press on the tab that is already shown deselects it: index -1 means no side
        // view is shown.
        assertEquals(-1, (int) SwingDriver.until(side::getSelectedIndex));
    }

    @Test
    void resetClearsTheSubsetTheSelectionAndTheProbing() throws Exception {
        final JavaTreeMapDocument document = view().getDocument();
        SwingUtilities.invokeAndWait(() -> {
            // Row 0 is Paris, filtered through the document's visual filter, which the subset data
            // frame follows.
            document.getVisual().getFilter().setFiltered(0, true, "test");
            model.getSelection().setSelectedIterable(List.of(leaf("Paris")));
            model.getProbing().setSelected(leaf("Lyon"));
        });
        // The subset drops from 6 to 5 rows once the filter reaches it.
        SwingDriver.until(() -> document.getSubsetDataFrame().getRowCount() == 5);

        menu("Edit", "Reset");

        // Reset must undo all three: the subset back to all 6 rows, no selection and no probed
        // item.
        SwingDriver.until(() -> document.getSubsetDataFrame().getRowCount() == 6 && model.getSelection().getSelectedCount() == 0 && !model.getProbing().isActive());
    }

    @Test
    void statusBarShowsTheCountsAndThePathOfTheProbedItem() throws Exception {
        // c -> true takes the first status bar found in the frame.
        final SwingTreeMapStatusBar statusBar = SwingDriver.await(frame, SwingTreeMapStatusBar.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            model.getFilter().setFiltered(leaf("Paris"), true, "test");
            model.getSelection().setSelectedIterable(List.of(leaf("Lyon"), leaf("Berlin")));
        });
        // With Paris filtered and Lyon and Berlin selected, the count label reads 6 items, 5
        // visible and 2 selected.
        SwingDriver.await(statusBar.getPathPanel(), JLabel.class, l -> "Of 6 items, 5 are visible, and 2 are selected".equals(l.getText()));

        SwingUtilities.invokeAndWait(() -> model.getProbing().setSelected(leaf("Tokyo")));

        // After probing, the path panel holds one label per level of Tokyo's path, from region
        // down to city.
        assertEquals(List.of("Asia", "Japan", "Tokyo"), SwingDriver.until(() -> {
            final List<String> path = new ArrayList<>();
            for (JLabel label : SwingDriver.findAll(statusBar.getPathPanel(), JLabel.class)) {
                // Labels without text are skipped, so only the path's parts are collected.
                if (label.getText() != null) {
                    path.add(label.getText());
                }
            }
            // null until the path has all three labels, so until keeps polling.
            return path.size() == 3 ? path : null;
        }));
    }

    @Test
    void progressShowsAndCancelStopsALongLayoutWhileItRuns() throws Exception {
        // 100,000 rows, each product its own leaf, so the layout of a new grouping takes long
        // enough to cancel.
        final StringBuilder csv = new StringBuilder("Category,Brand,Product,Sales\n");
        for (int i = 0; i < 100_000; i++) {
            // Row i gets category i % 20, brand i % 500 and sales 1 + i % 997; for i = 523 the
            // line is C3,B23,P523,524.
            csv.append('C').append(i % 20).append(",B").append(i % 500).append(",P").append(i).append(',').append(1 + i % 997).append('\n');
        }
        final File big = folder.resolve("big.csv").toFile();
        Files.writeString(big.toPath(), csv);
        // A second window is opened; frame and model are repointed to it for the rest of the test.
        SwingUtilities.invokeAndWait(() -> application.start(big.getPath()));
        SwingDriver.tryLicence();
        frame = SwingDriver.await(JFrame.class, f -> "big.csv".equals(f.getTitle()));
        // Polled until all 100,000 rows are in the document's model.
        model = SwingDriver.until(() -> view().getDocument().getTreeMapModel().getRowCount() == 100_000 ? view().getDocument().getTreeMapModel() : null);
        model.waitUntilReady();
        // the views draw the loaded model first: until the event thread answers at once
        long start;
        // Each round sleeps 200 ms and then waits for an empty task on the event thread; a round
        // over 300 ms means that task waited over 100 ms behind other work, and the loop goes on.
        do {
            start = System.nanoTime();
            Thread.sleep(200);
            SwingUtilities.invokeAndWait(() -> { });
        } while (System.nanoTime() - start > 300_000_000L);
        // The cancel button is the status bar's button whose tooltip is "Cancel".
        final JButton cancel = SwingDriver.await(SwingDriver.await(frame, SwingTreeMapStatusBar.class, c -> true), JButton.class, b -> "Cancel".equals(b.getToolTipText()));
        // pressed as soon as it shows, if the layout still runs then
        final AtomicReference<TreeMapWorker> worker = new AtomicReference<>();
        // The listener runs on the event thread when the button's hierarchy changes, for example
        // when it is shown.
        cancel.addHierarchyListener(event -> {
            // The worker.get() == null check makes the press happen once; the unfinished future
            // shows the layout still runs.
            if (cancel.isShowing() && worker.get() == null && !model.getWorkerFuture().isDone()) {
                // The worker is saved before the click, so the test can later ask whether this
                // very worker was cancelled.
                worker.set(model.getWorker());
                cancel.doClick();
            }
        });
        // The regrouping by Category and Brand starts the long layout that shows the cancel
        // button.
        SwingUtilities.invokeAndWait(() -> model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Category"), model.getTreeMapField("Brand"))));

        // Progress reaching 100 with the button hidden marks the end of the run, whether it
        // finished or was cancelled.
        SwingDriver.until(() -> Integer.valueOf(100).equals(model.progressProperty().getValue()) && !cancel.isShowing());
        assertTrue(worker.get() != null && worker.get().isCancelled(), "Cancel showing and pressed while the layout ran");
        // the new grouping was not laid out
        assertTrue(model.hasNoChildren(model.getChildren(model.getRoot()).iterator().next()));
    }

    // Builds a left-button press at the middle of the tab's bounds; for bounds x = 10, width = 60
    // the press is at x = 40.
    private static MouseEvent press(JTabbedPane tabs, int index) {
        final Rectangle tab = tabs.getBoundsAt(index);
        return new MouseEvent(tabs, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK,
                tab.x + tab.width / 2, tab.y + tab.height / 2, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void anExportOverAnExistingFileWritesItOnlyOnYes() throws Exception {
        // Three existing files, each holding "old", that the exports are pointed at.
        final File image = Files.writeString(folder.resolve("kept.png"), "old").toFile();
        final File data = Files.writeString(folder.resolve("kept.csv"), "old").toFile();
        final File colorMap = Files.writeString(folder.resolve("kept.mcms"), "old").toFile();

        menu("File", "Export Graphics...");
        // "No" turns down the overwrite.
        answerOverwrite(image, "No");
        // the export turns progressive drawing off while it draws the image, and back on
        assertEquals(com.zalrora.TreeMapView.Progressive.Enabled, model.getSettings().getProgressive());

        menu("File", "Export Graphics...");
        // null closes the prompt with its window's close box instead of a button.
        answerOverwrite(image, null);
        menu("File", "Export Data...");
        answerOverwrite(data, null);
        // Export Colormap is clicked by its text in the frame, not through the menu bar.
        SwingDriver.click(frame, "Export Colormap...");
        answerOverwrite(colorMap, null);
        // Neither "No" nor closing the prompt may write any of the three files.
        for (File file : List.of(image, data, colorMap)) {
            assertEquals("old", Files.readString(file.toPath()), file.getName());
        }
    }

    /**
     * Chooses the existing file in the showing file chooser and presses the button of the overwrite prompt, or closes
     * the prompt when the button is null; returns once the action is done.
     */
    private static void answerOverwrite(File file, String button) throws Exception {
        SwingDriver.choose(file);
        // The prompt is matched by its exact title as the program shows it.
        final JDialog prompt = SwingDriver.await(JDialog.class, d -> "File already exist".equals(d.getTitle()) && d.isShowing());
        if (button != null) {
            SwingDriver.click(prompt, button);
        } else {
            // Posted with invokeLater, so this thread does not wait on the closing and can wait
            // for the prompt to hide.
            SwingUtilities.invokeLater(() -> prompt.dispatchEvent(new WindowEvent(prompt, WindowEvent.WINDOW_CLOSING)));
        }
        SwingDriver.until(() -> !prompt.isShowing());
        // An empty task run with invokeAndWait returns only after the event thread has handled
        // everything queued before it.
        SwingUtilities.invokeAndWait(() -> { });
    }

    /**
     * Clicks the item of a menu of the window's menu bar (or of one of its submenus).
     */
    private void menu(String menu, String item) throws Exception {
        // The top menu is found in the frame's menu bar by its text; SwingDriver.click then clicks
        // the item by its text.
        SwingDriver.click(SwingDriver.await(frame.getJMenuBar(), JMenu.class, m -> menu.equals(m.getText())), item);
    }

    // Goes through the application's windows and returns the view of the one whose native window
    // is this test's frame.
    private com.zalrora.app.document.TreeMapView<JComponent, JavaTreeMapDocument> view() {
        for (CPWindow<JFrame, JComponent> window : application.getApplicationState().getWindows()) {
            if (window.getNativeWindow() == frame) {
                return application.getApplicationState().getView(window);
            }
        }
        // null when no application window has this frame as its native window.
        return null;
    }

    // A preorder walk from the root; the first leaf whose label is the city is returned.
    private Object leaf(String city) {
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            if (model.hasNoChildren(node) && city.equals(model.getLabelName(node))) {
                return node;
            }
        }
        // null when no leaf has that label yet.
        return null;
    }

    // Width times height of the laid-out bounds; 0 for an item given no area.
    private double area(Object node) {
        return model.getBounds(node).getWidth() * model.getBounds(node).getHeight();
    }

    private static List<String> pdfs(File folder) {
        // File.list gives null when the folder is missing, which counts as an empty folder.
        final String[] names = folder.list();
        return names != null ? List.of(names) : List.of();
    }
}
