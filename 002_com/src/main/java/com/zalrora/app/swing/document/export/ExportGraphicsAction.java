/*
 * Exports a Swing component from a content provider as an image or document file in one of several
 * graphics formats. An optional customizer prepares the component before export and restores it
 * afterwards. That happens around either the export dialog or a save chooser from the factory,
 * chosen by the type field. The constructor builds the format list once, adding formats in expert
 * mode, and keeps the label in step with a properties model. setContent supplies the content and a
 * default-file provider, and enables the action only when content is present. In the chooser path,
 * the selected filter decides which format writes the file, after the name is adjusted and any
 * overwrite is confirmed.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.export.ComponentCustomizer;
import com.daltevex.util.swing.export.ExportDialog;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.EMFExportFormat;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.daltevex.util.swing.export.format.FileProvider;
import com.daltevex.util.swing.export.format.FreeHEPPDFExportFormat;
import com.daltevex.util.swing.export.format.FreeHEPPostscriptExportFormat;
import com.daltevex.util.swing.export.format.GIFExportFormat;
import com.daltevex.util.swing.export.format.JPEGExportFormat;
import com.daltevex.util.swing.export.format.PNGExportFormat;
import com.daltevex.util.swing.export.format.SVGExportFormat;
import com.daltevex.util.swing.export.format.TIFFExportFormat;
import com.daltevex.util.swing.export.format.WebPExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPDFExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPostscriptExportFormat;

import java.awt.Component;
import java.awt.HeadlessException;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

/**
 * MainWindow Action that exports graphics to file.
 *
 */
public class ExportGraphicsAction extends AbstractAction {

    /**
     * createFileChooser checks type to decide whether a filter change swaps in the format's
     * settings panel. actionPerformed checks it to choose between the export dialog and the save
     * chooser.
     */
    public enum Type {JFileChooser, JFileChooserWithAccessory, ExportDialog}
    private Type type = Type.JFileChooserWithAccessory;

    private final JComponent rootPane;
    private ContentProvider<JComponent> contentProvider;
    private FileProvider<File> fileProvider;

    /**
     * When null, the component is exported exactly as the content provider returns it.
     */
    private ComponentCustomizer customizer = null;

    private ExportDialog exportDialog;
    /**
     * Fixed at construction; the first valid entry's filter becomes the chooser's initial filter.
     */
    private final ExportFormat<Component>[] exportFormats;

    private FileChooserFactory fileChooserFactory = new FileChooserFactory() {
        @Override
        public JFileChooser getFileChooser() {
            final JFileChooser fileChooser = super.getFileChooser();
            // Only an empty selection is filled, which keeps a name the user already picked.
            if (fileChooser.getSelectedFile() == null) {
                // Depends on setContent having supplied a file provider before the chooser is
                // first requested.
                File file = fileProvider.getFile();
                FileFilter fileFilter = fileChooser.getFileFilter();
                if (fileFilter instanceof AbstractFileFilter) {
                    // Gives the suggested file the extension of the filter that is current, so
                    // name and format agree from the start.
                    file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                }
                fileChooser.setSelectedFile(file);
            }
            return fileChooser;
        }

        @Override
        protected JFileChooser createFileChooser() {
            final JFileChooser fileChooser = super.createFileChooser();
            fileChooser.setDialogTitle("Export Graphics");
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Remove the accept-all FileFilter
            fileChooser.setAcceptAllFileFilterUsed(false);

            // When the FileFilter changes, update the accessory
            if (type == Type.JFileChooserWithAccessory) {
                // Finds the valid format whose filter is the same instance as the new one and
                // places its settings panel beside the file list. When nothing matches, the
                // accessory becomes null and any earlier panel disappears.
                fileChooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        FileFilter fileFilter = fileChooser.getFileFilter();
                        JComponent settings = null;
                        for (ExportFormat<Component> exportFormat : exportFormats) {
                            if (exportFormat.isValid()) {
                                if (exportFormat.getFileFilter() == fileFilter) {
                                    settings = (JComponent) exportFormat.getSettingsPanel();
                                }
                            }
                        }
                        fileChooser.setAccessory(settings);
                        // Re-lays out the chooser after the accessory changes.
                        fileChooser.validate();
                    }
                });
            }

            // Because the listener above is already registered, the initial filter chosen here
            // also updates the accessory.
            ExportFormat<Component> first = null;
            // All FileFilters
            for (ExportFormat<Component> exportFormat : exportFormats) {
                if (exportFormat.isValid()) {
                    if (first == null) {
                        first = exportFormat;
                    }
                    fileChooser.addChoosableFileFilter(exportFormat.getFileFilter());
                }
            }

            // Set first FileFilter as file filter
            if (first != null) {
                fileChooser.setFileFilter(first.getFileFilter());
            }


            return fileChooser;
        }
    };

    /**
     * rootPane is the parent for the chooser, the dialog and error reports; customizer may be
     * null. A null properties model keeps the default label and registers no listener.
     */
    public ExportGraphicsAction(final JComponent rootPane, final PropertiesModel propertiesModel, final ComponentCustomizer customizer, boolean expertMode) {
        this.rootPane = rootPane;
        this.customizer = customizer;

        this.exportFormats = getExportFormats(expertMode);

        updateProperties(propertiesModel);
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                public void propertiesChanged(PropertiesEvent e) {
                    updateProperties(propertiesModel);
                }
            });
        }
    }


    /**
     * Both branches try the same raster, vector and EMF formats in the same order. Expert mode
     * also adds HTML and PowerPoint at the end, and prints the stack trace for most formats that
     * fail to load; the other branch drops them silently.
     */
    public static ExportFormat<Component>[] getExportFormats(boolean expert) {
        List<ExportFormat<Component>> list = new ArrayList<ExportFormat<Component>>();

        if (expert) {
            try {
                list.add(new PNGExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            try {
                list.add(new JPEGExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            try {
                list.add(new GIFExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            try {
                list.add(new TIFFExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            // A missing WebP format is skipped silently in both branches.
            try {
                list.add(new WebPExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new SVGExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            // The XMLGraphics PDF format is tried first, and FreeHEP's only if the first fails to
            // load, so at most one PDF format is listed. PostScript below follows the same
            // pattern.
            try {
                list.add(new XMLGraphicsPDFExportFormat());
            } catch (NoClassDefFoundError e) {
                try {
                    list.add(new FreeHEPPDFExportFormat());
                } catch (NoClassDefFoundError ee) {
                }
            }
            try {
                list.add(new XMLGraphicsPostscriptExportFormat());
            } catch (NoClassDefFoundError e) {
                try {
                    list.add(new FreeHEPPostscriptExportFormat());
                } catch (NoClassDefFoundError ee) {
                }
            }
            try {
                list.add(new EMFExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            try {
                // HTML and PowerPoint are offered only in expert mode.
                list.add(new HTMLExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
            try {
                list.add(new PowerpointExportFormat());
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            }
        } else {
            try {
                list.add(new PNGExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new JPEGExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new GIFExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new TIFFExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new WebPExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new SVGExportFormat());
            } catch (NoClassDefFoundError e) {
            }
            try {
                list.add(new XMLGraphicsPDFExportFormat());
            } catch (NoClassDefFoundError e) {
                try {
                    list.add(new FreeHEPPDFExportFormat());
                } catch (NoClassDefFoundError ee) {
                }
            }
            try {
                list.add(new XMLGraphicsPostscriptExportFormat());
            } catch (NoClassDefFoundError e) {
                try {
                    list.add(new FreeHEPPostscriptExportFormat());
                } catch (NoClassDefFoundError ee) {
                }
            }
            try {
                list.add(new EMFExportFormat());
            } catch (NoClassDefFoundError e) {
            }
        }
        // A generic array cannot be created directly, so a raw ExportFormat array of the list's
        // size is filled and cast.
        return (ExportFormat<Component>[]) list.toArray(new ExportFormat[list.size()]);
    }


    public void setContent(ContentProvider<JComponent> contentProvider, FileProvider<File> fileProvider) {
        this.contentProvider = contentProvider;
        this.fileProvider = fileProvider;
        // The action is enabled only when there is content; the file provider is not checked here.
        setEnabled(this.contentProvider != null);
    }

    public void actionPerformed(ActionEvent event) {
        try {
            // The export dialog is created on first use and reused afterwards, whichever type is
            // set.
            if (exportDialog == null) {
                exportDialog = createExportDialog(rootPane);
            }

            // Without a content provider the component stays null, and that null is what the
            // customizer and the formats receive.
            Component component = null;
            if (contentProvider != null) {
                component = contentProvider.getContent();
            }

            if (customizer!=null) {
                // The customizer's return value replaces the component, so the export and the
                // later restore both work on the configured component.
                component = customizer.configure(component);
            }


            if (type == Type.ExportDialog) {
                // Wrapping the configured component in a DefaultContentProvider makes the dialog
                // export it, not whatever the original provider would return.
                exportDialog.setContent(new DefaultContentProvider(component));
                exportDialog.pack();
                exportDialog.setLocationRelativeTo(rootPane);
                // The restore at the end of the method runs only after this call returns.
                exportDialog.setVisible(true);
            } else {
                final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
                // Rescans so that files created since the chooser was last shown are listed.
                fileChooser.rescanCurrentDirectory();

                final int returnVal = fileChooser.showSaveDialog(rootPane);
                File file = fileChooser.getSelectedFile();
                FileFilter fileFilter = fileChooser.getFileFilter();
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // A name the filter already accepts is kept as typed; otherwise it is given
                    // the filter's default extension.
                    if (!fileFilter.accept(file) && fileFilter instanceof AbstractFileFilter) {
                        file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                    }

                    // Does the file exist?
                    if (file.exists()) {
                        int input = JOptionPane.showConfirmDialog(rootPane, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        switch (input) {
                            // No, or closing the prompt, cancels; only Yes overwrites. The
                            // customizer's changes are undone before returning.
                            case JOptionPane.NO_OPTION:
                            case JOptionPane.CLOSED_OPTION:
                                // Selected "No": back in fileChooser
                                if (customizer != null) {
                                    customizer.restore(component);
                                }
                                return;
                            // Any other answer, which for this Yes/No prompt is Yes, continues to
                            // the save below and overwrites the file.
                            default:
                                break;
                        }
                    }

                    // Each valid format whose filter equals the chosen one saves the configured
                    // component. An IOException from one format is reported and the loop
                    // continues.
                    for (ExportFormat exportFormat : exportFormats) {
                        if (exportFormat.isValid() && exportFormat.getFileFilter() != null && exportFormat.getFileFilter().equals(fileFilter)) {
                            try {
                                exportFormat.save(new DefaultContentProvider(component), file);
                            } catch (IOException e) {
                                SwingLogging.getInstance().process(rootPane, e);
                            }
                        }
                    }
                }
            }

            // After either path completes, the customizer's restore is called with the same
            // component it configured.
            if (customizer!=null) {
                customizer.restore(component);
            }


        } catch (Throwable e) {
            // Catching Throwable means errors raised while a format loads classes or saves are
            // also reported through SwingLogging, not only exceptions.
            SwingLogging.getInstance().process(rootPane, e);
        }
    }

    /**
     * The dialog's owner is the window that contains the given component; overriding this method
     * lets a subclass supply a different dialog.
     */
    protected ExportDialog createExportDialog(final Component parent) throws HeadlessException {
        final Window window = SwingUtilities.getWindowAncestor(parent);

        return new ExportDialog(window, exportFormats);
    }


    /**
     * Uses the model's "action.exportgraphics.label" value when it is available, else "Export
     * Graphics", then appends an ellipsis, so the default name is "Export Graphics...".
     */
    private void updateProperties(final PropertiesModel propertiesModel) {
        String name = "Export Graphics";
        if (propertiesModel != null) {
            if (propertiesModel.isAvailable("action.exportgraphics.label")) {
                name = (String) propertiesModel.getValue("action.exportgraphics.label");
            }
        }

        name += "...";
        putValue(NAME, name);
    }

}
