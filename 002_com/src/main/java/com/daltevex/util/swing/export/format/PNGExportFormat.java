package com.daltevex.util.swing.export.format;

import java.awt.image.BufferedImage;

/**
 * Exports graphics as a PNG image, written by javax.imageio.
 */
public class PNGExportFormat extends AbstractRasterExportFormat {

    public PNGExportFormat() {
        super(BufferedImage.TYPE_INT_ARGB, "PNG Image", "png");
    }
}
