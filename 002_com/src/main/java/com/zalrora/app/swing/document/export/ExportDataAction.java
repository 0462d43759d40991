/*
 * Lets the user export the document from a content provider to a file in one of several data
 * formats. The constructor builds the format list once and keeps the action's label in step with a
 * properties model. setContent then supplies the content and a default-file provider, and enables
 * the action only when content is present. Each invocation shows either the export dialog or a
 * save chooser from the factory, chosen by the type field. In the chooser path the selected filter
 * decides the format: the name's suffix is adjusted, an existing file needs confirmation, and the
 * matching format writes the file.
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

/**
 * MainWindow Action that exports data to file.
 *
 */
public class ExportDataAction extends AbstractAction {

    /**
     * The type value is read in two places. createFileChooser registers the accessory listener
     * only for JFileChooserWithAccessory, and actionPerformed takes the dialog path only for
     * ExportDialog; both chooser types share the same save flow.
     */
    public enum Type {JFileChooser, JFileChooserWithAccessory, ExportDialog}
    private Type type = Type.JFileChooserWithAccessory;

    private final JComponent rootPane;
    private ContentProvider<TreeMapDocument> contentProvider;
    private FileProvider<File> fileProvider;
    private ExportDialog exportDialog;
    /**
     * Built once in the constructor; its order is the order in which filters are added to the
     * chooser, and the first valid entry's filter becomes the current one.
     */
    private final ExportFormat<TreeMapDocument>[] exportFormats;


    private FileChooserFactory fileChooserFactory = new FileChooserFactory() {
        @Override
        public JFileChooser getFileChooser() {
            final JFileChooser fileChooser = super.getFileChooser();
            // A name is filled in only while the chooser has no selection, so a name already
            // chosen is not replaced by the provider's default.
            if (fileChooser.getSelectedFile() == null) {
                // Reads the file provider given to setContent, so one must have been set before
                // the chooser is first requested.
                File file = fileProvider.getFile();
                FileFilter fileFilter = fileChooser.getFileFilter();
                if (fileFilter instanceof AbstractFileFilter) {
                    // Gives the suggested name the current filter's default extension, so it
                    // agrees with the format that starts out selected.
                    file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                }
                fileChooser.setSelectedFile(file);
            }
            return fileChooser;
        }

        @Override
        protected JFileChooser createFileChooser() {
            final JFileChooser fileChooser = super.createFileChooser();
            fileChooser.setDialogTitle("Export Data");
            fileChooser.setMultiSelectionEnabled(false);
            fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

            // Remove the accept-all FileFilter
            fileChooser.setAcceptAllFileFilterUsed(false);

            // When the FileFilter changes, update the accessory
            if (type == Type.JFileChooserWithAccessory) {
                // Matches the new filter by identity against each valid format's filter and shows
                // that format's settings panel. If several match, the last one wins; if none
                // matches, the accessory is set to null, which removes any earlier panel.
                fileChooser.addPropertyChangeListener(JFileChooser.FILE_FILTER_CHANGED_PROPERTY, new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        FileFilter fileFilter = fileChooser.getFileFilter();
                        JComponent settings = null;
                        for (ExportFormat exportFormat : exportFormats) {
                            if (exportFormat.isValid()) {
                                if (exportFormat.getFileFilter() == fileFilter) {
                                    settings = (JComponent) exportFormat.getSettingsPanel();
                                }
                            }
                        }
                        fileChooser.setAccessory(settings);
                        // Re-lays out the chooser so the changed accessory is shown.
                        fileChooser.validate();
                    }
                });
            }

            // The listener above is registered before any filter is added or set, so it also
            // reacts to the initial filter choice made here.
            ExportFormat first = null;
            // All FileFilters
            for (ExportFormat exportFormat : exportFormats) {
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
     * rootPane is the parent for the chooser, the dialog and error reports. A null properties
     * model keeps the default label and registers no listener.
     */
    public ExportDataAction(final JComponent rootPane, final PropertiesModel propertiesModel, boolean expertMode) {
        this.rootPane = rootPane;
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
     * Each format is constructed in its own try, so one whose classes are missing at run time
     * (NoClassDefFoundError) is left out silently while the rest are kept.
     */
    public static ExportFormat<TreeMapDocument>[] getExportFormats(boolean expert) {
        List<ExportFormat<TreeMapDocument>> list = new ArrayList<ExportFormat<TreeMapDocument>>();

        try {
            list.add(new CSVExportFormat());
        } catch (NoClassDefFoundError e) {
        }
        try {
            list.add(new TabDelimitedExportFormat());
        } catch (NoClassDefFoundError e) {
        }

        try {
            list.add(new ExcelExportFormat());
        } catch (NoClassDefFoundError e) {
        }

        try {
            list.add(new JSONExportFormat());
        } catch (NoClassDefFoundError e) {
        }

        try {
            list.add(new ArrowExportFormat());
        } catch (NoClassDefFoundError e) {
        }

        try {
            list.add(new ParquetExportFormat());
        } catch (NoClassDefFoundError e) {
        }

        // A generic array cannot be created directly, so a raw ExportFormat array of the list's
        // size is filled and cast.
        return (ExportFormat<TreeMapDocument>[]) list.toArray(new ExportFormat[list.size()]);
    }


    public void setContent(ContentProvider<TreeMapDocument> contentProvider, FileProvider<File> fileProvider) {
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

            if (type == Type.ExportDialog) {
                exportDialog.setContent(contentProvider);
                exportDialog.pack();
                exportDialog.setLocationRelativeTo(rootPane);
                exportDialog.setVisible(true);
            } else {
                final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
                // Rescans so that files created since the chooser was last shown are listed.
                fileChooser.rescanCurrentDirectory();

                final int returnVal = fileChooser.showSaveDialog(rootPane);
                // File and filter are read before the result is checked, but they are used only
                // when the user approved.
                File file = fileChooser.getSelectedFile();
                FileFilter fileFilter = fileChooser.getFileFilter();
                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // A name the chosen filter already accepts is kept as typed; otherwise it is
                    // given the filter's default extension so it matches the chosen format.
                    if (!fileFilter.accept(file) && fileFilter instanceof AbstractFileFilter) {
                        file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
                    }

                    // Does the file exist?
                    if (file.exists()) {
                        int input = JOptionPane.showConfirmDialog(rootPane, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
                        switch (input) {
                            // No, or closing the prompt, cancels; only Yes overwrites.
                            case JOptionPane.NO_OPTION:
                            case JOptionPane.CLOSED_OPTION:
                                // Selected "No": back in fileChooser
                                return;

                            // Any other answer, which for this Yes/No prompt is Yes, continues to
                            // the save below and overwrites the file.
                            default:
                                break;
                        }
                    }

                    // Every valid format whose filter equals the chosen one writes the file. An
                    // IOException from one format is reported and the loop goes on.
                    for (ExportFormat exportFormat : exportFormats) {
                        if (exportFormat.isValid() && exportFormat.getFileFilter() != null && exportFormat.getFileFilter().equals(fileFilter)) {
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
            // Other exceptions from building the dialog, showing the chooser or saving are
            // reported through SwingLogging with rootPane as parent instead of reaching the
            // caller.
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
     * Uses the model's "action.exportdata.label" value when it is available, else "Export Data",
     * then appends an ellipsis, so the default name is "Export Data...".
     */
    private void updateProperties(final PropertiesModel propertiesModel) {
        String name = "Export Data";
        if (propertiesModel != null) {
            if (propertiesModel.isAvailable("action.exportdata.label")) {
                name = (String) propertiesModel.getValue("action.exportdata.label");
            }
        }
        name += "...";

        putValue(NAME, name);
    }

}
