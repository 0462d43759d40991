package com.daltevex.util.swing.export.format;

import org.apache.xmlgraphics.java2d.GraphicContext;
import org.apache.xmlgraphics.java2d.ps.PSDocumentGraphics2D;

import java.awt.Component;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Exports graphics as a one-page PostScript document of the component's size (one pixel to one
 * point), written by the XML Graphics Commons PostScript graphics.
 */
public class XMLGraphicsPostscriptExportFormat extends AbstractStreamExportFormat {

    public XMLGraphicsPostscriptExportFormat() {
        super("PostScript Document", "ps");
    }

    @Override
    void write(Component component, OutputStream out) throws IOException {
        final PSDocumentGraphics2D g = new PSDocumentGraphics2D(false);
        g.setGraphicContext(new GraphicContext());
        g.setupDocument(out, component.getWidth(), component.getHeight());
        paint(component, g);
        g.finish();
    }
}
