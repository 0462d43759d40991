package com.daltevex.util.swing.export.format;

import java.awt.image.BufferedImage;

/**
 * Exports graphics as a GIF image, written by javax.imageio.
 */
public class GIFExportFormat extends AbstractRasterExportFormat {

    public GIFExportFormat() {
        super(BufferedImage.TYPE_INT_ARGB, "GIF Image", "gif");
    }
}
