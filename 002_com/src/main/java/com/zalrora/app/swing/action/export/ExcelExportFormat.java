/*
 * Saves the displayed data as an Excel workbook. For a tree map view, save feeds an
 * ExcelTableWriter over a new file stream to the shared TabDelimitedExportFormat.writeTable
 * routine with this format's properties. A JTable goes through HssfTableUtils as a single sheet
 * named "Sheet 1". Other content writes nothing and creates no file.
 */
package com.zalrora.app.swing.action.export;

import com.jidesoft.hssf.HssfTableUtils;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftExcelFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTable;

/**
 * XLS export format. Export data in Microsoft Excel format.
 */
public class ExcelExportFormat extends AbstractGraphicsExportFormat {

    final MicrosoftExcelFileFilter fileFilter = new MicrosoftExcelFileFilter();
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
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel model = view.getModel();
            TableWriter writer = new ExcelTableWriter(new FileOutputStream(file));
            TabDelimitedExportFormat.writeTable(model, writer, properties);
        }

        // The JTable path ignores the column options in properties.
        if (contentProvider.getContent() instanceof JTable) {
            JTable view = (JTable) contentProvider.getContent();
            try (FileOutputStream out = new FileOutputStream(file)) {
                HssfTableUtils.export(view, out, "Sheet 1");
            }
        }
    }

}
