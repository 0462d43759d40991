package com.daltevex.util.swing.export.format;

import java.awt.image.BufferedImage;

/**
 * Exports graphics as a TIFF image, written by javax.imageio.
 */
public class TIFFExportFormat extends AbstractRasterExportFormat {

    public TIFFExportFormat() {
        super(BufferedImage.TYPE_INT_ARGB, "TIFF Image", "tif", "tiff");
    }
}
