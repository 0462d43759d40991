/*
 * Lets the user pick a save location and writes the colormap of the attached SwingColorMapPanel to
 * that file. The constructor stores the parent container and file chooser factory and passes the
 * label key to AbstractMAction. setColorMapPanel must be called before the action runs, because
 * actionPerformed writes through that panel directly. A run goes through the save dialog, then the
 * suffix adjustment, then an overwrite confirmation, and finally saveColorMap.
 */
package com.zalrora.app.swing.action;

import com.daltevex.colormap.swing.SwingColorMapPanel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.file.FileHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.action.AbstractMAction;
import com.zalrora.TreeMapField;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

/**
 * Action for exporting colormaps to file.
 *
 */
public class ExportColorMapAction extends AbstractMAction {

    private final FileChooserFactory fileChooserFactory;
    private final Container contentPane;
    /**
     * Set after construction by setColorMapPanel and null until then.
     */
    private SwingColorMapPanel<TreeMapField> colorMapPanel;

    /**
     * Creates a new action.
     *
     * @param contentPane content pane
     * @param fileChooserFactory file chooser factory
     * @param resourcesModel resources model
     */
    public ExportColorMapAction(Container contentPane, FileChooserFactory fileChooserFactory, ResourcesModel resourcesModel) {
        super("Export Colormap", "action.exportcolormap.label", true, resourcesModel);
        this.contentPane = contentPane;
        this.fileChooserFactory = fileChooserFactory;
    }

    /**
     * Cancelling the save dialog ends the action with nothing written. An I/O failure is reported
     * to the user.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        File file;
        FileFilter fileFilter = null;
        // The dialog is shown again while the adjusted file or the chosen filter comes back null.
        do {
            final JFileChooser fileChooser = fileChooserFactory.getFileChooser();
            int value = fileChooser.showSaveDialog(contentPane);
            if (value != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = fileChooser.getSelectedFile();
            fileFilter = fileChooser.getFileFilter();
            // The cast requires the chooser's current filter to be an AbstractFileFilter. Its
            // default extension is passed with the selected file to FileHelper.replaceSuffix, and
            // the result becomes the target file.
            file = FileHelper.replaceSuffix(file, ((AbstractFileFilter) fileFilter).getDefaultExtension());
        } while (file == null || fileFilter == null);
        // Answering No to the overwrite prompt, or closing it, abandons the export.
        if (file.exists()) {
            int input = JOptionPane.showConfirmDialog(contentPane, "File " + file.getName() + " already exist! Overwrite?", "File already exist", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
            if (input != JOptionPane.YES_OPTION) {
                return;
            }
        }
        try {
            colorMapPanel.saveColorMap(new FileOutputStream(file));
        } catch (final IOException ex) {
            SwingLogging.getInstance().process(contentPane, ex);
        }
    }

    /**
     * Sets the colormap panel on which the action acts.
     * @param colorMapPanel colormap panel
     */
    public void setColorMapPanel(SwingColorMapPanel<TreeMapField> colorMapPanel) {
        this.colorMapPanel = colorMapPanel;
    }
}
