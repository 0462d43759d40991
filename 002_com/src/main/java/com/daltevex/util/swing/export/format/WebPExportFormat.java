package com.daltevex.util.swing.export.format;

import com.sksamuel.scrimage.ImmutableImage;
import com.sksamuel.scrimage.webp.WebpWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

/**
 * Exports graphics as a lossless WebP image, written by scrimage-webp (its bundled cwebp).
 */
public class WebPExportFormat extends AbstractRasterExportFormat {

    public WebPExportFormat() {
        super(BufferedImage.TYPE_INT_ARGB, "WebP Image", "webp");
    }

    @Override
    protected void write(BufferedImage image, File file) throws IOException {
        ImmutableImage.fromAwt(image).output(WebpWriter.DEFAULT.withLossless(), file);
    }
}
