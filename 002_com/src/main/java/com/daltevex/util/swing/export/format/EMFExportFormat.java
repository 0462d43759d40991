package com.daltevex.util.swing.export.format;

import org.freehep.graphicsio.AbstractVectorGraphicsIO;
import org.freehep.graphicsio.emf.EMFGraphics2D;

import java.awt.Dimension;
import java.io.OutputStream;

/**
 * Exports graphics as a Windows Enhanced Metafile, written by FreeHEP.
 */
public class EMFExportFormat extends AbstractFreeHEPExportFormat {

    public EMFExportFormat() {
        super("Enhanced Metafile", "emf");
    }

    @Override
    AbstractVectorGraphicsIO createGraphics(OutputStream out, Dimension size) {
        final EMFGraphics2D g = new EMFGraphics2D(out, size);
        // The header then refers to a fixed device instead of the screen, which a headless run lacks.
        g.setDeviceIndependent(true);
        return g;
    }
}
