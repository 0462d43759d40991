/*
 * Lets the user choose an existing file and loads a colormap from it into the attached
 * SwingColorMapPanel. setColorMapPanel must be called before the action runs, because
 * actionPerformed loads through that panel directly. The open dialog is shown again until it
 * yields an existing file with a filter selected, or until the user cancels.
 */
package com.zalrora.app.swing.action;

import com.daltevex.colormap.swing.SwingColorMapPanel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.action.AbstractMAction;
import com.zalrora.TreeMapField;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * Action for importing a colormap from file.
 */
public class ImportColorMapAction extends AbstractMAction {

    private final FileChooserFactory fileChooserFactory;
    private final Container contentPane;
    /**
     * Target of loadColorMap, and null until setColorMapPanel is called.
     */
    private SwingColorMapPanel<TreeMapField> colorMapPanel;

    /**
     * Creates a new action.
     * 
     * @param contentPane content pane
     * @param fileChooserFactory file chooser factory
     * @param resourcesModel resources model
     */
    public ImportColorMapAction(Container contentPane, FileChooserFactory fileChooserFactory, ResourcesModel resourcesModel) {
        super("Import Colormap", "action.importcolormap.label", true, resourcesModel);
        this.fileChooserFactory = fileChooserFactory;
        this.contentPane = contentPane;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        File file;
        FileFilter fileFilter = null;
        // A chooser is requested from the factory on each pass. Any result other than approve,
        // such as cancel, returns and leaves the panel untouched.
        while (true) {
            JFileChooser fileChooser = fileChooserFactory.getFileChooser();
            int value = fileChooser.showOpenDialog(contentPane);
            if (value != JFileChooser.APPROVE_OPTION) {
                return;
            }
            file = fileChooser.getSelectedFile();
            fileFilter = fileChooser.getFileFilter();
            if (file != null && file.exists() && fileFilter != null) {
                break;
            }
        }
        try {
            // A read failure is reported to the user.
            colorMapPanel.loadColorMap(new FileInputStream(file));
        } catch (final IOException e) {
            SwingLogging.getInstance().process(contentPane, e);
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
