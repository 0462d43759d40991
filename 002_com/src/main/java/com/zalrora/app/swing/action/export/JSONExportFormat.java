/*
 * Saves a tree map view as JSON. save builds a JSONTableWriter over a FileWriter with "\n" line
 * ends and the model's column count, then passes it with this format's properties to the shared
 * TabDelimitedExportFormat.writeTable routine. Unlike the CSV and Excel formats there is no JTable
 * path.
 */
package com.zalrora.app.swing.action.export;

import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.JSONFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * JSON export format. Export data in JSON format.
 */
public class JSONExportFormat extends AbstractGraphicsExportFormat {

    final JSONFileFilter fileFilter = new JSONFileFilter();
    /**
     * Per-instance options, shared with every settings panel this format builds.
     */
    final ExportFormatProperties properties = new ExportFormatProperties();

    public boolean isValid() {
        return true;
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public Component getSettingsPanel() {
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        // Only a tree map view is exported; for any other content save returns without creating
        // the file.
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel model = view.getModel();
            String newLine = "\n";
            TableWriter writer = new JSONTableWriter(new FileWriter(file), model.getColumnCount(), newLine);
            TabDelimitedExportFormat.writeTable(model, writer, properties);
        }
    }

}
