/*
 * A Swing action that exports a TreeMap document as a 3D model. The constructor collects the
 * formats whose classes load and keeps the action label in step with an optional properties model.
 * setContent must then supply the document and default-file providers before the action runs.
 * actionPerformed either shows an ExportDialog or builds a chooser whose filters are the valid
 * formats, asks before overwriting, and passes the file to each valid format whose filter matches
 * the chosen one. Export errors are reported through SwingLogging instead of being thrown.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.resources.properties.PropertiesEvent;
import com.daltevex.resources.properties.PropertiesListener;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.export.ExportDialog;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.daltevex.util.swing.export.format.FileProvider;
import com.zalrora.app.document.TreeMapDocument;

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

public class Export3DModelAction extends AbstractAction {

    /**
     * Picks the UI: a plain chooser, a chooser whose accessory shows the selected format's
     * settings panel, or the ExportDialog.
     */
    public static enum Type {JFileChooser, JFileChooserWithAccessory, ExportDialog}

    private Type type = Type.JFileChooserWithAccessory;
    private final JComponent rootPane;

    private ContentProvider<TreeMapDocument> contentProvider;
    private FileProvider<File> fileProvider;

    private ExportDialog exportDialog;
    private final ExportFormat<TreeMapDocument>[] exportFormats;
    /**
     * createFileChooser sets up the dialog title, selection mode and format filters.
     * getFileChooser fills in the file provider's file when nothing is selected.
     */
    private FileChooserFactory fileChooserFactory = new FileChooserFactory() {

        @Override
        public JFileChooser getFileChooser() {
            final JFileChooser fileChooser = super.getFileChooser();

            // A chooser that already has a selection keeps it. Otherwise fileProvider is used
            // here, so it must be set before the chooser is requested.
            if (fileChooser.getSelectedFile() == null) {
                File file = fileProvider.getFile();
                final FileFilter fileFilter = fileChooser.getFileFilter();
                if (fileFilter instanceof AbstractFileFilter) {
                    // The suffix is replaced by the current filter's default extension, so the
                    // file chosen in advance matches the format shown.
                    file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                }
                fileChooser.setSelectedFile(file);
            }

            return fileChooser;
        }

        @Override
        protected JFileChooser createFileChooser() {
            final JFileChooser fileChooser = super.createFileChooser();
            fileChooser.setDialogTitle("Export 3D Model");
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
            fileChooser.setAcceptAllFileFilterUsed(false);

            if (type == Type.JFileChooserWithAccessory) {
                // The listener is registered before the filters are added, so filter changes made
                // later in this setup also reach it and install the matching panel.
                fileChooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new PropertyChangeListener() {
                    @Override
                    public void propertyChange(PropertyChangeEvent evt) {
                        FileFilter fileFilter = fileChooser.getFileFilter();
                        JComponent settingsPanel = null;
                        // When several valid formats share the chosen filter, the panel of the
                        // last one is used. If none matches, the accessory is set to null, which
                        // removes any panel shown before.
                        for (ExportFormat<TreeMapDocument> exportFormat : exportFormats) {
                            if (exportFormat.isValid()) {
                                if (exportFormat.getFileFilter() == fileFilter) {
                                    settingsPanel = (JComponent) exportFormat.getSettingsPanel();
                                }
                            }
                        }
                        fileChooser.setAccessory(settingsPanel);
                        fileChooser.validate();
                    }
                });
            }

            // Only valid formats get a filter, and the first of them becomes the current filter;
            // if none is valid, no current filter is set.
            ExportFormat<TreeMapDocument> defaultExportFormat = null;
            for (ExportFormat<TreeMapDocument> exportFormat : exportFormats) {
                if (exportFormat.isValid()) {
                    if (defaultExportFormat == null) {
                        defaultExportFormat = exportFormat;
                    }
                    fileChooser.addChoosableFileFilter(exportFormat.getFileFilter());
                }
            }
            if (defaultExportFormat != null) {
                fileChooser.setFileFilter(defaultExportFormat.getFileFilter());
            }

            return fileChooser;
        }
    };

    public Export3DModelAction(JComponent rootPane, PropertiesModel propertiesModel, boolean poweruser) {
        this.rootPane = rootPane;

        exportFormats = getExportFormats(poweruser);

        // The label is set once here because the listener reacts only to later changes; a null
        // model keeps the default label.
        updateProperties(propertiesModel);
        if (propertiesModel != null) {
            propertiesModel.addPropertiesListener(new PropertiesListener() {
                @Override
                public void propertiesChanged(PropertiesEvent e) {
                    updateProperties(propertiesModel);
                }
            });
        }
    }

    public static ExportFormat<TreeMapDocument>[] getExportFormats(boolean poweruser) {
        final List<ExportFormat<TreeMapDocument>> exportFormats = new ArrayList<>();

        // Each format is created in its own try block, so a NoClassDefFoundError drops only that
        // format; the returned array can therefore be empty.
        try {
            exportFormats.add(new X3DExportFormat());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        try {
            exportFormats.add(new VRML97ExportFormat());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }
        try {
            exportFormats.add(new X3DOMExportFormat());
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        }

        return exportFormats.toArray(new ExportFormat[exportFormats.size()]);
    }

    public void setContent(ContentProvider<TreeMapDocument> contentProvider, FileProvider<File> fileProvider) {
        this.contentProvider = contentProvider;
        this.fileProvider = fileProvider;
        setEnabled(contentProvider != null);
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        try {
            // The dialog is created on first use, even in the chooser modes where it is not shown.
            if (exportDialog == null) {
                exportDialog = createExportDialog(rootPane);
            }

            if (type == Type.ExportDialog) {
                exportDialog.setContent(contentProvider);
                exportDialog.pack();
                exportDialog.setLocationRelativeTo(rootPane);
                exportDialog.setVisible(true);
            } else {
                final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
                fileChooser.rescanCurrentDirectory();
                int returnVal = fileChooser.showSaveDialog(rootPane);
                File file = fileChooser.getSelectedFile();

                final FileFilter fileFilter = fileChooser.getFileFilter();

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // A name the selected filter rejects, such as one typed without an extension,
                    // gets that filter's default extension before the existence check. This way
                    // the overwrite prompt tests the file that will actually be written.
                    if (!fileFilter.accept(file) && fileFilter instanceof AbstractFileFilter) {
                        file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                    }

                    if (file.exists()) {
                        final String message = "File " + file.getName() + " already exist! Overwrite?";
                        int input = JOptionPane.showConfirmDialog(rootPane, message, "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        // Any answer other than Yes, including closing the prompt, ends the export
                        // without writing anything.
                        if (input != JOptionPane.YES_OPTION) {
                            return;
                        }
                    }

                    // The chooser's filters are the formats' own filter objects, so matching by
                    // equality leads from the selected filter back to the format that supplied it.
                    for (ExportFormat<TreeMapDocument> exportFormat : exportFormats) {
                        if (exportFormat.isValid() && exportFormat.getFileFilter() != null
                                && exportFormat.getFileFilter().equals(fileFilter)) {
                            try {
                                exportFormat.save(contentProvider, file);
                            } catch (IOException e) {
                            	SwingLogging.getInstance().process(rootPane, e);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
        	SwingLogging.getInstance().process(rootPane, e);
        }
    }

    protected ExportDialog createExportDialog(Component parent) throws HeadlessException {
        final Window window = SwingUtilities.getWindowAncestor(parent);
        return new ExportDialog(window, exportFormats);
    }

    /**
     * The configured label replaces the default only when its key is available, and the ellipsis
     * is added in both cases, so Export 3D Model becomes Export 3D Model...
     */
    private void updateProperties(PropertiesModel propertiesModel) {
        String label = "Export 3D Model";
        if (propertiesModel != null && propertiesModel.isAvailable("action.export3dmodel.label")) {
            label = (String) propertiesModel.getValue("action.export3dmodel.label");
        }

        label += "...";
        putValue(NAME, label);
    }
}
