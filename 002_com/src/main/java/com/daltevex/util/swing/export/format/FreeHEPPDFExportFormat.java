/*
 * Creates FreeHEP's PDF graphics for the inherited createGraphics hook, which receives the open
 * stream and the component's size.
 */
package com.daltevex.util.swing.export.format;

import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.pdf.PDFGraphics2D;

import java.awt.Dimension;
import java.io.OutputStream;

/**
 * Exports graphics as a one-page PDF document of the component's size, written by FreeHEP.
 */
public class FreeHEPPDFExportFormat extends AbstractFreeHEPExportFormat {

    public FreeHEPPDFExportFormat() {
        super("PDF Document", "pdf");
    }

    @Override
    AbstractVectorGraphicsIO createGraphics(OutputStream out, Dimension size) {
        final PDFGraphics2D g = new PDFGraphics2D(out, size);
        // The shared pageProperties helper is given this writer's own keys for page size, custom
        // size, margins and fit-to-page.
        g.setProperties(pageProperties(size, PDFGraphics2D.PAGE_SIZE, PDFGraphics2D.CUSTOM_PAGE_SIZE,
                PDFGraphics2D.PAGE_MARGINS, PDFGraphics2D.FIT_TO_PAGE));
        return g;
    }
}
