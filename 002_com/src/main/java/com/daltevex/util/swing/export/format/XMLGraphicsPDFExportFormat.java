package com.daltevex.util.swing.export.format;

import org.apache.fop.svg.PDFDocumentGraphics2D;
import org.apache.xmlgraphics.java2d.GraphicContext;

import java.awt.Component;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports graphics as a one-page PDF document of the component's size (one pixel to one point),
 * written by Apache FOP's PDF graphics.
 */
public class XMLGraphicsPDFExportFormat extends AbstractStreamExportFormat {

    public XMLGraphicsPDFExportFormat() {
        super("PDF Document", "pdf");
    }

    @Override
    void write(Component component, OutputStream out) throws IOException {
        final PDFDocumentGraphics2D g = new PDFDocumentGraphics2D(false);
        g.setGraphicContext(new GraphicContext());
        g.setupDocument(out, component.getWidth(), component.getHeight());
        paint(component, g);
        g.finish();
    }
}
