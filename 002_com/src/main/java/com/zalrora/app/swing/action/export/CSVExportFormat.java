/*
 * Saves the displayed data as comma-separated text. For a tree map view, save builds a
 * DelimitedTableWriter over a FileWriter with a comma delimiter and "\n" line ends, then hands it
 * to the shared TabDelimitedExportFormat.writeTable routine together with this format's
 * properties. A JTable is passed to CsvTableUtils instead. Any other content writes nothing and
 * creates no file.
 */
package com.zalrora.app.swing.action.export;

import com.jidesoft.grid.CsvTableUtils;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.CommaDelimitedFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JTable;

/**
 * CSV export format. Export data in a comma-separated text format.
 */
public class CSVExportFormat extends AbstractGraphicsExportFormat {

    final CommaDelimitedFileFilter fileFilter = new CommaDelimitedFileFilter();
    /**
     * One properties instance per format object; each settings panel built by getSettingsPanel
     * binds to it, so choices made in the panel are what save later reads.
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
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel model = view.getModel();
            // The writer also uses this delimiter to decide when a value must be quoted: any value
            // containing a comma is wrapped in double quotes.
            String delimiter = ",";
            String newLine = "\n";
            TableWriter writer = new DelimitedTableWriter(new FileWriter(file), model.getColumnCount(), delimiter, newLine);
            // The writer is closed also when writing fails.
            try {
                TabDelimitedExportFormat.writeTable(model, writer, properties);
            } finally {
                writer.close();
            }
        }

        // The JTable path goes through CsvTableUtils and ignores the column options held in
        // properties.
        if (contentProvider.getContent() instanceof JTable) {
            JTable view = (JTable) contentProvider.getContent();
            try (FileOutputStream out = new FileOutputStream(file)) {
                CsvTableUtils.export(view, out);
            }
        }
    }

}
