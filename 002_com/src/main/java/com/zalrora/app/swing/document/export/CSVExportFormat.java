/*
 * Lets a TreeMap document be exported as comma-delimited text by pairing a CSV file filter with
 * the shared data settings panel and a save step. The properties object lives as long as this
 * format, so every settings panel built by getSettingsPanel reads and writes the same values that
 * save later checks.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.CommaDelimitedFileFilter;
import com.daltevex.util.swing.export.format.AbstractExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

public class CSVExportFormat extends AbstractExportFormat<TreeMapDocument> {
    final CommaDelimitedFileFilter fileFilter = new CommaDelimitedFileFilter();
    final ExportFormatProperties properties = new ExportFormatProperties();

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public Component getSettingsPanel() {
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    @Override
    public void save(ContentProvider<TreeMapDocument> contentProvider, File file) throws IOException {
        final DataFrame dataFrame;

        // The cast unboxes the includeFiltered value, so it needs a non-null Boolean. When it is
        // true the subset's unfiltered frame is written; otherwise the subset frame itself is
        // written.
        if ((boolean)properties.getProperty("includeFiltered").getValue()) {
            dataFrame = contentProvider.getContent().getSubsetDataFrame().getUnfilteredDataFrame();
        } else {
            dataFrame = contentProvider.getContent().getSubsetDataFrame();
        }

        SwingDataFrameExporter.exportCSV(dataFrame, file);
    }
}
