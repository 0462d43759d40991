/*
 * Creates FreeHEP's PostScript graphics for the inherited createGraphics hook, which receives the
 * open stream and the component's size.
 */
package com.daltevex.util.swing.export.format;

import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.ps.PSGraphics2D;

import java.awt.Dimension;
import java.io.OutputStream;

/**
 * Exports graphics as a one-page PostScript document of the component's size, written by FreeHEP.
 */
public class FreeHEPPostscriptExportFormat extends AbstractFreeHEPExportFormat {

    public FreeHEPPostscriptExportFormat() {
        super("PostScript Document", "ps");
    }

    @Override
    AbstractVectorGraphicsIO createGraphics(OutputStream out, Dimension size) {
        final PSGraphics2D g = new PSGraphics2D(out, size);
        // The shared pageProperties helper is given PSGraphics2D's keys, so the same helper also
        // serves the PDF format.
        g.setProperties(pageProperties(size, PSGraphics2D.PAGE_SIZE, PSGraphics2D.CUSTOM_PAGE_SIZE,
                PSGraphics2D.PAGE_MARGINS, PSGraphics2D.FIT_TO_PAGE));
        return g;
    }
}
