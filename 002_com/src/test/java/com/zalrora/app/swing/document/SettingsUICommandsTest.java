/*
 * Tests the Export Settings and Import Settings commands end to end through their real file
 * chooser, comparing documents by the XML the program writes for them. Each command is queued on
 * the event thread; the test thread polls until a showing JFileChooser appears, selects and
 * approves a file, and then waits until execute has returned. Settings are compared as strings
 * built by JavaTreeMapApplication.save and XmlElementSerializer. The tests need a display: setup
 * skips them when the environment is headless and writes the CSV that every test opens.
 */
package com.zalrora.app.swing.document;

import com.daltevex.application.logging.DetailsDialogLoggingOutput;
import com.daltevex.application.treemap.TreeMapPreferencesRoot;
import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.logging.SwingLoggingOutput;
import com.zalrora.AggregationFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.TreeMapResource;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.zalrora.app.swing.SwingDriver;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

/**
 * File > Export Settings and Import Settings, driven through their file chooser.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class SettingsUICommandsTest {
    @TempDir
    Path dir;

    // English resources with an empty preferences array are shared by both commands.
    private final ResourcesModel resources = new ResourceBundleResourcesModel(TreeMapPreferencesRoot.class, TreeMapResource.class, Locale.ENGLISH, new String[0]);
    private File csv;

    @BeforeEach
    void writeData() throws Exception {
        // An assumption skips the test instead of failing it when no display is available.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        csv = TestDocuments.write(dir, "cities.csv", TestDocuments.CAPITALS);
    }

    /** The document's settings as the program writes them. */
    private static String settings(TreeMapDocument document) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The document is serialized with the Swing factories and decoded as UTF-8, so two
        // documents can be compared as plain strings.
        new XmlElementSerializer().write(out, JavaTreeMapApplication.save(document, null, SwingFactory.getInstance(), SwingFactory.getInstance(),
                SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance()));
        return out.toString("UTF-8");
    }

    private ImportSettingsUICommand importCommand(TreeMapDocument document) {
        ImportSettingsUICommand command = new ImportSettingsUICommand(new SettingsFileChooserFactory(document, () -> csv, false), null, null, resources);
        command.setDocument(document);
        return command;
    }

    /** Runs the command as the menu does, on the UI thread, and chooses the file in its chooser. */
    private static void runChoosing(AbstractUICommand command, File file) throws Exception {
        AtomicBoolean done = new AtomicBoolean();
        // The command is queued instead of waited for, so the test thread stays free to answer its
        // chooser; done is set only after execute returns, including any work done after approval.
        SwingUtilities.invokeLater(() -> {
            command.execute(null);
            done.set(true);
        });
        JFileChooser[] chooser = new JFileChooser[1];
        // The chooser is stored in a one-element array so the polled condition can hand it back
        // out of the lambda.
        await(() -> (chooser[0] = showingChooser()) != null);
        SwingUtilities.invokeAndWait(() -> {
            chooser[0].setSelectedFile(file);
            chooser[0].approveSelection();
        });
        // Waiting for execute to finish ensures the assertions see the imported or exported
        // result.
        await(done::get);
    }

    private static JFileChooser showingChooser() {
        for (Window window : Window.getWindows()) {
            // Only showing windows are searched, so hidden or disposed windows are skipped.
            JFileChooser chooser = window.isShowing() ? find(window) : null;
            if (chooser != null) {
                return chooser;
            }
        }
        return null;
    }

    // Depth-first search that returns the first JFileChooser found at any depth, or null.
    private static JFileChooser find(Container container) {
        for (Component component : container.getComponents()) {
            JFileChooser chooser = component instanceof JFileChooser ? (JFileChooser) component
                    : component instanceof Container ? find((Container) component) : null;
            if (chooser != null) {
                return chooser;
            }
        }
        return null;
    }

    // Polls every 20 ms for up to 10 seconds; the condition runs inside invokeAndWait, so it reads
    // Swing state on the event thread.
    private static void await(BooleanSupplier condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        boolean[] holds = new boolean[1];
        do {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            SwingUtilities.invokeAndWait(() -> holds[0] = condition.getAsBoolean());
        } while (!holds[0]);
    }

    @Test
    void settingsExportedAndImportedIntoAnotherDocumentAreTheSame() throws Exception {
        TreeMapDocument source = TestDocuments.open(csv);
        TreeMapModel model = source.getTreeMapModel();
        // Colouring, a Growth average and flat rendering make the source differ from a freshly
        // opened document; the assertNotEquals below confirms this, so equal settings after import
        // show the import really happened.
        TreeMapSettings settings = TestDocuments.colorCities(model);
        settings.getFieldSettings(model.getTreeMapField("Growth")).setAggregation(AggregationFactory.AVERAGE_AGGREGATION);
        settings.setRendering(RenderingFactory.FLAT);

        File file = dir.resolve("cities.mtms").toFile();
        ExportSettingsUICommand export = new ExportSettingsUICommand(new SettingsFileChooserFactory(source, () -> csv, false), null, null, resources);
        export.setDocument(source);
        runChoosing(export, file);
        // The exported file must contain a TreeMap element.
        assertTrue(Files.readString(file.toPath()).contains("<TreeMap"));

        TreeMapDocument target = TestDocuments.open(csv);
        assertNotEquals(settings(source), settings(target));
        runChoosing(importCommand(target), file);
        assertEquals(settings(source), settings(target));
        assertEquals("Population", target.getTreeMapModel().getSettings().getSizeTreeMapField().getName());
    }

    @Test
    void aFileThatIsNotSettingsIsReportedAndChangesNothing() throws Exception {
        TreeMapDocument target = TestDocuments.open(csv);
        String before = settings(target);
        // errors reach the user in a dialog, as the program shows them; the user reads it and presses OK
        SwingLogging.getInstance().setOutput(new SwingLoggingOutput[]{new DetailsDialogLoggingOutput(null)});
        AtomicReference<String> reported = new AtomicReference<>("");
        Thread user = new Thread(() -> {
            try {
                // Waits for a showing dialog titled Error, copies the first text area's text, and
                // presses OK.
                JDialog dialog = SwingDriver.await(JDialog.class, d -> "Error".equals(d.getTitle()) && d.isShowing());
                reported.set(SwingDriver.findAll(dialog, JTextArea.class).get(0).getText());
                SwingDriver.click(dialog, "OK");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        user.start();
        // The CSV itself is chosen as the settings file, so parsing fails.
        runChoosing(importCommand(target), csv);
        // Joining the thread ensures reported holds the dialog text before it is checked.
        user.join();
        assertTrue(reported.get().contains("ParsingException"), reported.get());
        // The failed import leaves the serialized settings unchanged.
        assertEquals(before, settings(target));
    }
}
