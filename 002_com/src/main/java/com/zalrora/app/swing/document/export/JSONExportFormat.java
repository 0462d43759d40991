/*
 * Exports the treemap document's data as a JSON file. save takes the document's subset data frame,
 * or the unfiltered frame behind it when the "includeFiltered" option is on, and passes it to the
 * JSON exporter.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.JSONFileFilter;
import com.daltevex.util.swing.export.format.AbstractExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Export to JSON.
 *
 */
public class JSONExportFormat extends AbstractExportFormat<TreeMapDocument> {
    final JSONFileFilter fileFilter = new JSONFileFilter();
    /**
     * Options edited through the settings panel and read by save. They live on this format object,
     * so a choice stays set for later exports done with the same instance.
     */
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
        // A new panel is built on every call, but each one is built over the same properties
        // object.
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    @Override
    public void save(ContentProvider<TreeMapDocument> contentProvider, File file) throws IOException {
        final DataFrame dataFrame;
        // The option value is cast to Boolean and unboxed. True exports the frame behind the
        // subset, and false exports only the subset.
        if ((Boolean) properties.getProperty("includeFiltered").getValue()) {
            dataFrame = contentProvider.getContent().getSubsetDataFrame().getUnfilteredDataFrame();
        } else {
            dataFrame = contentProvider.getContent().getSubsetDataFrame();
        }

        SwingDataFrameExporter.exportJSON(dataFrame, file);
    }
}
