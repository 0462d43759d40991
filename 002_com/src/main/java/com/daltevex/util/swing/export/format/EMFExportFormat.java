package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import org.freehep.graphicsio.emf.EMFGraphics2D;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * Exports graphics as a Windows Enhanced Metafile, written by FreeHEP.
 */
public class EMFExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter = createFileFilter("Enhanced Metafile", "emf");

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        final Component component = contentProvider.getContent();
        final EMFGraphics2D g = new EMFGraphics2D(file, component.getSize());
        // The header then refers to a fixed device instead of the screen, which a headless run lacks.
        g.setDeviceIndependent(true);
        g.startExport();
        paint(component, g);
        g.endExport();
    }
}
