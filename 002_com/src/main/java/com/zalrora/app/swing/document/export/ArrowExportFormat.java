/*
 * Offers Arrow as a TreeMap document export format by supplying a file filter, a settings panel
 * and a save step. Each call to getSettingsPanel builds a fresh panel over the same properties
 * object, so choices made in one panel carry over to the next panel and to save.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.exporter.arrow.ArrowDataFrameExporter;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.ArrowFileFilter;
import com.daltevex.util.swing.export.format.AbstractExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

public class ArrowExportFormat extends AbstractExportFormat<TreeMapDocument> {
    final ArrowFileFilter fileFilter = new ArrowFileFilter();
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

        // The includeFiltered value is unboxed, so it must hold a non-null Boolean. True exports
        // the subset's unfiltered frame, and false exports the subset frame as it stands.
        if ((boolean)properties.getProperty("includeFiltered").getValue()) {
            dataFrame = contentProvider.getContent().getSubsetDataFrame().getUnfilteredDataFrame();
        } else {
            dataFrame = contentProvider.getContent().getSubsetDataFrame();
        }

        ArrowDataFrameExporter.exportArrow(dataFrame, file);
    }
}
