/*
 * Static helpers that open tree-map documents, export the application window and the tree-map
 * component to image files, and close views again. takeScreenShot waits for the application and
 * then, on the Swing event thread, writes each raster format at four resolutions and each vector
 * format once. The two saveImage overloads build the folder layout and file names. The export
 * format arrays hold shared static instances, so setOutputDPI changes state that the following
 * save reads, and each save must come right after its DPI is set. Exports always target the
 * focused view, so callers open a document first and close it when its captures are done.
 */
package com.zalrora.app.swing.screenshots;

import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.window.CPWindow;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.swing.export.ComponentCustomizer;
import com.daltevex.util.swing.export.format.AbstractRasterExportFormat;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.daltevex.util.swing.export.format.PNGExportFormat;
import com.daltevex.util.swing.export.format.TIFFExportFormat;
import com.daltevex.util.swing.export.format.WebPExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPDFExportFormat;
import com.zalrora.app.document.TreeMapView;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.swing.document.SwingTreeMapApplication;
import com.zalrora.app.swing.document.SwingTreeMapView;
import com.zalrora.app.swing.document.export.TreeMapComponentCustomizer;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.FileChannel;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class ScreenShotsHelper {
    /**
     * Each takeScreenShot call writes these three formats at four resolutions for two targets,
     * which makes 3 × 4 × 2 = 24 raster files, plus one vector file.
     */
    private static final AbstractRasterExportFormat[] rasterExportFormats = {
            new PNGExportFormat(),
            new TIFFExportFormat(),
            new WebPExportFormat()
    };

    private static final ExportFormat[] vectorExportFormats = {
            new XMLGraphicsPDFExportFormat()
    };

    /**
     * Used by saveForDocumentation below, which writes PNG at screen and double DPI.
     */
    static final AbstractRasterExportFormat[] documentationExportFormats = {
            new PNGExportFormat()
    };

    /**
     * Applied through configure and restore around the documentation exports, and shared by every
     * call.
     */
    private static final ComponentCustomizer componentCustomizer = new TreeMapComponentCustomizer();

    /**
     * Copies the whole source file into destFile starting at position 0. Opening a
     * FileOutputStream truncates any existing content first, so the destination does not keep
     * trailing bytes from an earlier, longer file. Both channels are closed in finally even when
     * the transfer throws.
     */
    public static void copyFile(File sourceFile, File destFile) throws IOException {
        if(!destFile.exists()) {
            destFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;

        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destFile).getChannel();
            destination.transferFrom(source, 0, source.size());
        }
        finally {
            if(source != null) {
                source.close();
            }
            if(destination != null) {
                destination.close();
            }
        }
    }

    public static void takeScreenShot(final File output, final String name, final SwingTreeMapApplication application) {
        // Runs on the calling thread, which must not be the event thread: invokeAndWait throws an
        // Error when called from the event dispatch thread.
        application.waitUntilReady();

        try {
            // Blocks until every export has finished, so the caller's next settings change cannot
            // land in the middle of a capture.
            SwingUtilities.invokeAndWait(new Runnable() {
                @Override
                public void run() {
                    for (AbstractRasterExportFormat exportFormat : rasterExportFormats) {
                        // The fractional 32.4 is cast to int for the folder and file names, giving
                        // "32dpi". If the screen DPI is 300 or 600, that pass writes the same
                        // paths as the later explicit pass, which then replaces them.
                        saveImage(exportFormat, application, name, output, 32.4f);
                        saveImage(exportFormat, application, name, output, exportFormat.getScreenDPI());
                        saveImage(exportFormat, application, name, output, 300);
                        saveImage(exportFormat, application, name, output, 600);
                    }

                    for(ExportFormat<Component> exportFormat : vectorExportFormats) {
                        saveImage(exportFormat, application, name, output);
                    }
                }
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes two files per call: the whole root window under application/<n>dpi and the tree-map
     * component under treemap/<n>dpi. For example, name "layout-voronoi" at 300 dpi gives
     * treemap/300dpi/layout-voronoi-treemap-300dpi.<ext>. Each target has its own try block, so a
     * failed window export still lets the tree-map export run.
     */
    private static void saveImage(AbstractRasterExportFormat exportFormat, SwingTreeMapApplication application, String name, File output, float dpi) {
        // This mutates the shared format instance, so the value must be set before both saves
        // below, which read it.
        exportFormat.setOutputDPI(dpi);

        final String dpiString = Integer.toString((int) dpi);
        try {
            File destination = new File(output, "application/" + dpiString + "dpi");

            if (!destination.exists()) {
                destination.mkdirs();
            }

            exportFormat.save(new DefaultContentProvider(application.getRootWindow()), new File(destination, name + "-"+ dpiString + "dpi." + exportFormat.getFileFilter().getDefaultExtension()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            File destination = new File(output, "treemap/" + dpiString + "dpi");
            if(!destination.exists()) {
                destination.mkdirs();
            }

            SwingTreeMapView<Integer, String, Object> focusedView = application.getFocusedView();
            exportFormat.save(new DefaultContentProvider(focusedView.getTreeMapView().getNativeComponent()), new File(destination, name + "-treemap-"+ dpiString + "dpi." + exportFormat.getFileFilter().getDefaultExtension()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Vector formats take no DPI. Only the tree-map component is exported, straight into the
     * treemap folder as <name>-treemap.<ext>.
     */
    private static void saveImage(ExportFormat<Component> exportFormat, SwingTreeMapApplication application, String name, File output) {
        try {
            File destination = new File(output, "treemap");
            if(!destination.exists()) {
                destination.mkdirs();
            }

            SwingTreeMapView<Integer, String, Object> focusedView = application.getFocusedView();
            exportFormat.save(new DefaultContentProvider(focusedView.getTreeMapView().getNativeComponent()), new File(destination, name +"-treemap." + exportFormat.getFileFilter().getDefaultExtension()));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("unchecked")
    static void close(SwingTreeMapApplication application) {
        // Marks the model as clean first, so the settings changes made for the captures are not
        // treated as unsaved edits when the view is closed.
        application.setFocusedModelDirty(false);
        application.closeView(application.getFocusedView());
    }

    @SuppressWarnings("unchecked")
    static TreeMapView open(File dataset, SwingTreeMapApplication application) {
        try {
            JavaTreeMapDocument document = application.openLocalDocument(dataset, dataset.getName(), null);
            final CPWindow<JFrame, JComponent> window = application.createWindow();
            final TreeMapView<JComponent, JavaTreeMapDocument> view = application.createView(window.getNativeWindow(), document);
            application.setup(window, view);
            view.waitUntilReady();
            return view;
        } catch (OpenDocumentException e) {
            e.printStackTrace();
        }

        return null;
    }

    static void saveForDocumentation(SwingTreeMapApplication application, File file, Component component) {
        application.waitUntilReady();

        for (AbstractRasterExportFormat exportFormat : documentationExportFormats) {
            try {
                System.err.println(component);
                // The component returned by configure replaces the local reference, so both saves
                // and the restore in finally act on that object.
                component = ScreenShotsHelper.componentCustomizer.configure(component);

                exportFormat.setOutputDPI(exportFormat.getScreenDPI());
                System.out.println("Saving " + file);
                exportFormat.save(new DefaultContentProvider(component), FileHelper.replaceSuffix(file, exportFormat.getFileFilter().getDefaultExtension()));


                System.out.println(exportFormat.getScreenDPI() + ", " + exportFormat.getOutputDPI());
                // Doubles the DPI on the shared format instance, so the next save renders at twice
                // the screen resolution.
                exportFormat.setOutputDPI(2 * exportFormat.getScreenDPI());
                System.out.println(exportFormat.getScreenDPI() + ", " + exportFormat.getOutputDPI());
                exportFormat.save(new DefaultContentProvider(component), FileHelper.replaceSuffix(new File(file.getParentFile(), file.getName() + "@2x"), exportFormat.getFileFilter().getDefaultExtension()));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Restore runs also when a save throws, so the component leaves its customized
                // state.
                ScreenShotsHelper.componentCustomizer.restore(component);
            }
        }
    }
}
