package com.daltevex.util.swing.export.format;

import java.awt.image.BufferedImage;

/**
 * Exports graphics as a JPEG image, written by javax.imageio.
 */
public class JPEGExportFormat extends AbstractRasterExportFormat {

    public JPEGExportFormat() {
        super(BufferedImage.TYPE_INT_RGB, "JPEG Image", "jpg", "jpeg");
    }
}
