package com.daltevex.util.swing.export.format;

import org.freehep.graphicsbase.util.UserProperties;
import org.freehep.graphicsio.AbstractVectorGraphicsIO;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of the formats written by a FreeHEP vector graphics writer.
 */
abstract class AbstractFreeHEPExportFormat extends AbstractStreamExportFormat {

    AbstractFreeHEPExportFormat(String description, String extension) {
        super(description, extension);
    }

    @Override
    void write(Component component, OutputStream out) throws IOException {
        final AbstractVectorGraphicsIO g = createGraphics(out, component.getSize());
        g.startExport();
        paint(component, g);
        g.endExport();
    }

    /**
     * @return the writer to the stream, for a picture of the given size
     */
    abstract AbstractVectorGraphicsIO createGraphics(OutputStream out, Dimension size);

    /**
     * @return the properties of one page of the given size without margins, under the writer's keys
     */
    static UserProperties pageProperties(Dimension size, String pageSizeKey, String customPageSizeKey,
                                         String marginsKey, String fitToPageKey) {
        final UserProperties properties = new UserProperties();
        // FreeHEP takes the custom size when the page size is the custom size's key
        properties.setProperty(pageSizeKey, customPageSizeKey);
        properties.setProperty(customPageSizeKey, size);
        properties.setProperty(marginsKey, new Insets(0, 0, 0, 0));
        properties.setProperty(fitToPageKey, false);
        return properties;
    }
}
