/*
 * Runs the program's main class in two ways. In-process with a CSV argument, SwingDriver dismisses
 * the licence dialog and the test checks the window, the treemap component and the tab titles. In
 * a separate JVM with --out, the test checks exit codes, the image size, a corner pixel that
 * differs between grouped and ungrouped output, and the message for a missing input.
 */
package com.zalrora.app.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zalrora.swing.SwingTreeMapView;

import java.awt.GraphicsEnvironment;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Runs the program as a user does: {@code TreeMap FILE} in a window, and {@code TreeMap FILE --out IMAGE} in batch
 * (in a process of its own, since it ends with System.exit).
 */
class TreeMapTest {
    /**
     * Holds six data rows and five columns, so the window's treemap model must report 6 rows.
     */
    static final String CSV = "Region,Country,City,Population,Area\n"
            + "Europe,France,Paris,2148000,105\n"
            + "Europe,France,Lyon,513000,48\n"
            + "Europe,Germany,Berlin,3645000,892\n"
            + "Asia,Japan,Tokyo,13960000,2194\n"
            + "Asia,Japan,Osaka,2691000,225\n"
            + "Asia,China,Beijing,21540000,16411\n";

    @TempDir
    Path folder;

    @Test
    void startingWithACsvFileShowsAWindowWithTheTreeMapAndItsViews() throws Exception {
        // Skips rather than fails when no display exists, since main opens windows.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display (run under xvfb-run)");
        final File csv = write("cities.csv", CSV);
        try {
            TreeMap.main(new String[] {csv.getPath()});
            // The licence dialog must be dismissed before the document window appears.
            SwingDriver.tryLicence();

            // The window is titled with the file name, which tells it apart from other windows.
            final JFrame frame = SwingDriver.await(JFrame.class, f -> "cities.csv".equals(f.getTitle()));
            // Waits until the treemap is shown and laid out larger than 100 pixels each way, not
            // merely created.
            final SwingTreeMapView.NativeComponent treeMap = SwingDriver.await(frame, SwingTreeMapView.NativeComponent.class,
                    c -> c.isShowing() && c.getWidth() > 100 && c.getHeight() > 100);
            assertEquals(6, SwingDriver.until(() -> treeMap.getModel().getRowCount()));
            final Set<String> views = new TreeSet<>();
            // Reads the titles on the user interface thread, and returning true ends the wait
            // after one pass over all tabbed panes in the frame.
            SwingDriver.until(() -> {
                for (JTabbedPane tabs : SwingDriver.findAll(frame, JTabbedPane.class)) {
                    for (int i = 0; i < tabs.getTabCount(); i++) {
                        views.add(tabs.getTitleAt(i));
                    }
                }
                return true;
            });
            // containsAll allows extra tabs, and the message lists the titles actually found.
            assertTrue(views.containsAll(Set.of("TreeMap", "TreePlot", "TreeTable", "Configuration", "Variables", "Filters", "Details")), views.toString());
        } finally {
            // Windows are disposed even when an assertion fails, so no window is left open after
            // the test.
            SwingDriver.disposeWindows();
        }
    }

    @Test
    void batchWritesAnImageOfTheRequestedSizeAndGroupBy() throws Exception {
        final File csv = write("cities.csv", CSV);
        final File grouped = new File(folder.toFile(), "grouped.png");
        final File flat = new File(folder.toFile(), "flat.png");

        // --dimension is given as width;height, which the size checks below expect as 800 by 600.
        assertEquals(0, run(csv.getPath(), "--out", grouped.getPath(), "--groupby", "Region", "--dimension", "800;600").exitCode);
        assertEquals(0, run(csv.getPath(), "--out", flat.getPath(), "--dimension", "800;600").exitCode);

        final BufferedImage image = ImageIO.read(grouped);
        assertEquals(800, image.getWidth());
        assertEquals(600, image.getHeight());
        // a group-by draws each group with a grey header band; without it the cells start at the corner
        assertEquals(0xC0C0C0, image.getRGB(3, 3) & 0xFFFFFF);
        assertNotEquals(0xC0C0C0, ImageIO.read(flat).getRGB(3, 3) & 0xFFFFFF);
    }

    @Test
    void aMissingInputFileEndsWithOneAndSaysWhichFile() throws Exception {
        // The missing file must end the run with code 1, and the output must name the file with
        // the system's error text.
        final Result result = run(new File(folder.toFile(), "missing.csv").getPath(), "--out", new File(folder.toFile(), "out.png").getPath());

        assertEquals(1, result.exitCode);
        assertTrue(result.output.contains("missing.csv (No such file or directory)"), result.output);
    }

    private File write(String name, String content) throws Exception {
        final File file = new File(folder.toFile(), name);
        Files.writeString(file.toPath(), content, StandardCharsets.UTF_8);
        return file;
    }

    private Result run(String... args) throws Exception {
        // Uses the java executable of the running JVM, with the tests' class path and TreeMap as
        // the main class.
        final List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", classPath(), TreeMap.class.getName()));
        command.addAll(List.of(args));
        // The temp folder is the working directory, and stderr is merged into stdout so error
        // messages land in output; all output is read before waitFor.
        final Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        final String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return new Result(process.waitFor(), output);
    }

    /**
     * @return the class path of the tests (surefire gives it as java.class.path, the console launcher in a class loader)
     */
    private static String classPath() throws Exception {
        // Starts from java.class.path and appends the class loader's URLs when it is a
        // URLClassLoader, so either launcher's path reaches the child process.
        final StringBuilder path = new StringBuilder(System.getProperty("java.class.path"));
        if (TreeMapTest.class.getClassLoader() instanceof URLClassLoader) {
            for (URL url : ((URLClassLoader) TreeMapTest.class.getClassLoader()).getURLs()) {
                path.append(File.pathSeparator).append(new File(url.toURI()));
            }
        }
        return path.toString();
    }

    /**
     * Holds the child's exit code and its combined stdout and stderr.
     */
    private record Result(int exitCode, String output) {
    }
}
