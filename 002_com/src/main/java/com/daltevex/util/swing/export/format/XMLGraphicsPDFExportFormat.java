package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports graphics as a one-page PDF document of the component's size (one pixel to one point),
 * written by Apache FOP's PDF graphics.
 */
public class XMLGraphicsPDFExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter = createFileFilter("PDF Document", "pdf");

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        final Component component = contentProvider.getContent();
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            final PDFDocumentGraphics2D g = new PDFDocumentGraphics2D(false);
            g.setGraphicContext(new GraphicContext());
            g.setupDocument(out, component.getWidth(), component.getHeight());
            paint(component, g);
            g.finish();
        }
    }
}
