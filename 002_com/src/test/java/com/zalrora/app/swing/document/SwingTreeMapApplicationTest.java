/*
 * Drives the whole Swing application, started with TreeMap.init and start, through its windows,
 * menus, file choosers and dialogs, and checks the documents that result. Each test starts the
 * application on the event thread with a file, a URL or nothing, and calls SwingDriver.tryLicence
 * after each step that can open a document window. Frames are found by title, and their models are
 * reached through the application state's mapping from windows to views. Local servers from the
 * stubs packages serve datasets and spreadsheets through system properties. Teardown clears the
 * dataset property and disposes windows; the tests need a display.
 */
package com.zalrora.app.swing.document;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.daltevex.application.window.CPWindow;
import com.daltevex.data.source.GoogleSpreadsheetDataSource;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TreeMapView;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.swing.SwingDriver;
import com.zalrora.app.swing.TreeMap;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubs.dataset.DatasetServer;
import stubs.spreadsheet.SpreadsheetServer;

/**
 * Drives the application as {@code TreeMap.main} starts it, through its windows and menus.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class SwingTreeMapApplicationTest {
    // Four cities in two regions; the Reload test appends a fifth row, taking the count from 4 to
    // 5.
    private static final String CSV = "Region,Country,City,Population,Area\n"
            + "Europe,France,Paris,2148000,105\n"
            + "Europe,Germany,Berlin,3645000,892\n"
            + "Asia,Japan,Tokyo,13960000,2194\n"
            + "Asia,China,Beijing,21540000,16411\n";

    @TempDir
    Path folder;
    private File csv;
    private SwingTreeMapApplication application;

    @BeforeEach
    void setUp() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        csv = folder.resolve("cities.csv").toFile();
        Files.writeString(csv.toPath(), CSV);
        // Runs before each test, so every test works with a new application object.
        application = TreeMap.init("metal");
    }

    @AfterEach
    void tearDown() throws Exception {
        // Set by the dataset tests; it is cleared so later tests do not open against a stopped
        // server.
        System.clearProperty("treemap.server.url");
        SwingDriver.disposeWindows();
    }

    @Test
    void openSaveAsCloseAndOpenRecentGiveBackTheSettings() throws Exception {
        // Starting without a file opens an empty window titled Untitled.
        start(null);
        SwingDriver.tryLicence();
        SwingDriver.click("Open...");
        SwingDriver.choose(csv);
        SwingDriver.tryLicence();
        final JFrame first = frame("cities.csv");
        SwingUtilities.invokeAndWait(() -> {
            final TreeMapModel model = model(first);
            // Grouping and colour are changed on the event thread; these are the settings the
            // saved file must bring back.
            model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Region"), model.getTreeMapField("Country")));
            model.getSettings().getColorVariableSelection().setSelected(model.getTreeMapField("Population"));
        });

        SwingDriver.click(first, "Save As...");
        SwingDriver.choose(new File(folder.toFile(), "cities.mtm"));
        // Waits until the file exists and the window's title has switched to it, which shows that
        // the window now refers to the saved file.
        SwingDriver.until(() -> new File(folder.toFile(), "cities.mtm").isFile() && "cities.mtm".equals(first.getTitle()));
        // New opens an Untitled window that stays open after the first is closed, so Open Recent
        // can be used from it.
        SwingDriver.click(first, "New");
        SwingDriver.tryLicence();
        final JFrame empty = frame("Untitled");
        SwingDriver.click(first, "Close");
        SwingDriver.until(() -> !first.isDisplayable());

        final JMenu recent = SwingDriver.await(empty, JMenu.class, m -> "Open Recent".equals(m.getText()));
        // Selecting the menu opens it, as a user would, before its items are searched.
        SwingUtilities.invokeAndWait(() -> recent.setSelected(true));
        final String saved = new File(folder.toFile(), "cities.mtm").getPath();
        // The recent item is identified by a tooltip equal to the saved file's path.
        final JMenuItem item = SwingDriver.await(recent, JMenuItem.class, i -> saved.equals(i.getToolTipText()));
        // Queued rather than waited for, so the test thread can go on to tryLicence while the
        // document opens.
        SwingUtilities.invokeLater(item::doClick);
        SwingDriver.tryLicence();

        // The document opens into the empty window, whose title becomes cities.mtm; until keeps
        // retrying while the lookup returns null and then returns the settings.
        final TreeMapSettings settings = SwingDriver.until(() -> empty.getTitle().equals("cities.mtm") ? model(empty).getSettings() : null);
        assertEquals(List.of("Region", "Country"), names(settings.getGroupByTreeMapFields()));
        assertEquals("Population", settings.getColorTreeMapField().getName());
    }

    @Test
    void reloadReadsTheChangedFile() throws Exception {
        start(csv.getPath());
        SwingDriver.tryLicence();
        final JFrame frame = frame("cities.csv");
        // The first non-null row count is expected to be the file's 4 rows.
        assertEquals(4, (int) SwingDriver.until(() -> model(frame).getRowCount()));

        Files.writeString(csv.toPath(), CSV + "America,USA,New York,8336000,784\n");
        SwingDriver.click(frame, "Reload");

        // Returns null until the count reaches 5, so the wait does not end on the old count.
        assertEquals(5, (int) SwingDriver.until(() -> model(frame).getRowCount() == 5 ? 5 : null));
    }

    @Test
    void reloadReadsTheChangedJsonDocument() throws Exception {
        final String paris = "{\"Region\":\"Europe\",\"City\":\"Paris\",\"Population\":2148000}";
        // Rows are read from the "data" array: one row now and two after the rewrite.
        final File json = Files.writeString(folder.resolve("cities.json"), "{\"data\":[" + paris + "]}").toFile();
        start(json.getPath());
        SwingDriver.tryLicence();
        final JFrame frame = frame("cities.json");
        assertEquals(1, (int) SwingDriver.until(() -> model(frame).getRowCount()));

        Files.writeString(json.toPath(), "{\"data\":[" + paris + ",{\"Region\":\"Asia\",\"City\":\"Tokyo\",\"Population\":13960000}]}");
        SwingDriver.click(frame, "Reload");

        assertEquals(2, (int) SwingDriver.until(() -> model(frame).getRowCount() == 2 ? 2 : null));
    }

    @Test
    void aSaveThatCannotBeWrittenIsReportedAndTheWindowKeepsItsFile() throws Exception {
        start(csv.getPath());
        SwingDriver.tryLicence();
        final JFrame frame = frame("cities.csv");
        SwingDriver.until(() -> model(frame).getRoot() != null);

        SwingDriver.click(frame, "Save As...");
        // a name longer than the file system allows
        SwingDriver.choose(new File(folder.toFile(), "c".repeat(300) + ".mtm"));

        // The failed save is reported in an Error dialog, and the window keeps its earlier title.
        SwingDriver.await(JDialog.class, d -> "Error".equals(d.getTitle()) && d.isShowing());
        assertEquals("cities.csv", frame.getTitle());
    }

    @Test
    void aDatasetOpensFromTheDatasetServerAfterAGarbageCollection() throws Exception {
        // Port 0 lets the server pick a free port; it serves files from the test folder.
        final DatasetServer server = new DatasetServer(0, folder.toFile());
        try {
            System.setProperty("treemap.server.url", server.getURL());
            start(null);
            SwingDriver.tryLicence();
            final JComboBox datasets = SwingDriver.await(JComboBox.class, c -> c.getItemCount() > 1);
            // A garbage collection runs before the dataset is chosen, so opening must still work
            // once unreferenced objects have been collected.
            System.gc();
            SwingUtilities.invokeAndWait(() -> datasets.setSelectedIndex(1));
            SwingDriver.tryLicence();

            final JFrame frame = frame("cities");
            assertEquals(4, (int) SwingDriver.until(() -> model(frame).getRowCount()));
            // The document's URL is the server URL followed by rest/get/cities.csv.
            assertEquals(server.getURL() + "rest/get/cities.csv", view(frame).getDocument().getURL());
        } finally {
            server.stop();
        }
    }

    @Test
    void fullScreenFromTheEmptyWindowEndsFromTheDocumentOpenedInIt() throws Exception {
        start(null);
        SwingDriver.tryLicence();
        final JFrame frame = frame("Untitled");
        SwingDriver.click(frame, "Full Screen");
        // Full screen means showing, undecorated, and with bounds equal to the screen's
        // configuration bounds.
        SwingDriver.until(() -> frame.isShowing() && frame.isUndecorated() && frame.getBounds().equals(frame.getGraphicsConfiguration().getBounds()));
        SwingDriver.click(frame, "Open...");
        SwingDriver.choose(csv);
        SwingDriver.tryLicence();
        // The document opens into the same full-screen window, and the next Full Screen click on
        // that window must end the mode.
        SwingDriver.until(() -> "cities.csv".equals(frame.getTitle()));

        SwingDriver.click(frame, "Full Screen");
        SwingDriver.until(() -> frame.isShowing() && !frame.isUndecorated() && !frame.getBounds().equals(frame.getGraphicsConfiguration().getBounds()));
    }

    @Test
    void aDirectoryDocumentIsNotListedInOpenRecent() throws Exception {
        start(null);
        SwingDriver.tryLicence();
        SwingDriver.click("Open Directory...");
        SwingDriver.choose(folder.toFile());
        SwingDriver.tryLicence();
        // The window is titled with the directory's name, and the directory's path must not be
        // listed in Open Recent.
        final JFrame frame = frame(folder.toFile().getName());

        final List<String> listed = recentList(frame);
        assertFalse(listed.contains(folder.toString()), listed.toString());
    }

    @Test
    void openRecentListsAURLWithAQueryButNotASpreadsheet() throws Exception {
        final DatasetServer datasets = new DatasetServer(0, folder.toFile());
        // a sheet named like a file, and named anew each run as Open Recent is kept between runs
        final String name = folder.getFileName() + ".csv";
        final Path sheet = Files.writeString(folder.resolve(name + ".csv"), "Port,Height\nBrest,7.2\n");
        // The spreadsheet server accepts the given credentials and serves the written sheet file.
        final SpreadsheetServer spreadsheets = new SpreadsheetServer(0, "alice", "secret", List.of(sheet));
        try {
            // Points the spreadsheet data source at the local server; it is cleared in finally.
            System.setProperty(GoogleSpreadsheetDataSource.URL_PROPERTY, spreadsheets.getURL());
            // Starting with a URL that has a query string is what should place it in Open Recent.
            final String url = datasets.getURL() + "rest/get/cities.csv?v=1";
            start(url);
            SwingDriver.tryLicence();
            SwingDriver.click(frame("cities.csv"), "Open Google Spreadsheet...");
            final JDialog dialog = SwingDriver.await(JDialog.class, d -> "Open Google Spreadsheet".equals(d.getTitle()) && d.isShowing());
            final List<JTextField> fields = SwingDriver.findAll(dialog, JTextField.class);
            // The dialog's text fields are taken in order: user, password, then sheet name.
            SwingUtilities.invokeAndWait(() -> {
                fields.get(0).setText("alice");
                fields.get(1).setText("secret");
                fields.get(2).setText(name);
            });
            SwingDriver.click(dialog, "OK");
            SwingDriver.tryLicence();
            final JFrame frame = frame(name);

            final List<String> listed = recentList(frame);
            assertTrue(listed.contains(url), listed.toString());
            assertFalse(listed.contains("googlespreadsheet://" + name), listed.toString());
        } finally {
            System.clearProperty(GoogleSpreadsheetDataSource.URL_PROPERTY);
            spreadsheets.stop();
            datasets.stop();
        }
    }

    /**
     * Starts as TreeMap.main does; every window's view, the empty one too, runs the licence check.
     */
    private void start(String file) throws Exception {
        // The application starts on the event thread, as TreeMap.main does.
        SwingUtilities.invokeAndWait(() -> application.start(file));
    }

    /** Opens the window's Open Recent menu and returns the tooltips (paths or URLs) of its items. */
    private static List<String> recentList(JFrame frame) throws Exception {
        // Items are read from the window's own Open Recent menu after it has been opened.
        final JMenu recent = SwingDriver.await(frame, JMenu.class, m -> "Open Recent".equals(m.getText()));
        SwingUtilities.invokeAndWait(() -> recent.setSelected(true));
        final List<String> listed = new ArrayList<>();
        for (JMenuItem item : SwingDriver.findAll(recent, JMenuItem.class)) {
            listed.add(item.getToolTipText());
        }
        return listed;
    }

    private static JFrame frame(String title) throws Exception {
        // Waits for a frame whose title matches exactly.
        return SwingDriver.await(JFrame.class, f -> title.equals(f.getTitle()));
    }

    private TreeMapView<JComponent, JavaTreeMapDocument> view(JFrame frame) {
        for (CPWindow<JFrame, JComponent> window : application.getApplicationState().getWindows()) {
            // Windows are matched by native window identity; null is returned if the frame belongs
            // to no application window.
            if (window.getNativeWindow() == frame) {
                return application.getApplicationState().getView(window);
            }
        }
        return null;
    }

    private TreeMapModel model(JFrame frame) {
        return view(frame).getDocument().getTreeMapModel();
    }

    // Converts fields to their names so lists can be compared against plain strings.
    private static List<String> names(TreeMapField[] fields) {
        final List<String> names = new ArrayList<>();
        for (TreeMapField field : fields) {
            names.add(field.getName());
        }
        return names;
    }
}
