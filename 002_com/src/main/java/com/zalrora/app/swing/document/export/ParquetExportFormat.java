/*
 * Exports the treemap document's data as a Parquet file. It uses the same "includeFiltered" choice
 * between the subset data frame and its unfiltered frame, then passes the chosen frame to the
 * Parquet exporter.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.exporter.parquet.ParquetDataFrameExporter;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ParquetFileFilter;
import com.daltevex.util.swing.export.format.AbstractExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Export to Parquet.
 *
 */
public class ParquetExportFormat extends AbstractExportFormat<TreeMapDocument> {
    final ParquetFileFilter fileFilter = new ParquetFileFilter();
    /**
     * Options shown in the settings panel. save reads them, and they keep their values between
     * exports made through this instance.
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
        // A new panel wraps the shared properties each time, so settings chosen earlier are still
        // shown.
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    @Override
    public void save(ContentProvider<TreeMapDocument> contentProvider, File file) throws IOException {
        final DataFrame dataFrame;
        // True selects every row of the frame behind the subset, and false keeps only the subset
        // rows.
        if ((Boolean) properties.getProperty("includeFiltered").getValue()) {
            dataFrame = contentProvider.getContent().getSubsetDataFrame().getUnfilteredDataFrame();
        } else {
            dataFrame = contentProvider.getContent().getSubsetDataFrame();
        }

        ParquetDataFrameExporter.exportParquet(dataFrame, file);
    }
}
