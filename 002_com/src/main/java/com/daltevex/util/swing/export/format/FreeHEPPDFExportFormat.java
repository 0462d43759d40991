package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.pdf.PDFGraphics2D;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.File;
import java.io.IOException;

/**
 * Exports graphics as a one-page PDF document of the component's size, written by FreeHEP.
 */
public class FreeHEPPDFExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter = createFileFilter("PDF Document", "pdf");

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        final Component component = contentProvider.getContent();
        final Dimension size = component.getSize();
        final UserProperties properties = new UserProperties();
        // FreeHEP takes the custom size when the page size is the custom size's key
        properties.setProperty(PDFGraphics2D.PAGE_SIZE, PDFGraphics2D.CUSTOM_PAGE_SIZE);
        properties.setProperty(PDFGraphics2D.CUSTOM_PAGE_SIZE, size);
        properties.setProperty(PDFGraphics2D.PAGE_MARGINS, new Insets(0, 0, 0, 0));
        properties.setProperty(PDFGraphics2D.FIT_TO_PAGE, false);

        final PDFGraphics2D g = new PDFGraphics2D(file, size);
        g.setProperties(properties);
        g.startExport();
        paint(component, g);
        g.endExport();
    }
}
