/*
 * Lets a BufferedImage serve as the data source of MarchingCubesStrategy: the dimensions come from
 * the image, and a pixel counts as part of the outline when its first band is above zero.
 */
package com.zalrora.app.swing.v4.settings.algorithm.tagcloud;

import java.awt.image.BufferedImage;

/**
 * Implementation of the MarchingCubesStrategy interface for the use with BufferedImages with a BinaryDataBuffer.
 */
public class BinaryImageStrategy implements MarchingCubesStrategy {
    // Image to needs to be converted into an outline.
    private final BufferedImage image;

    /**
     * @param image Image to needs to be converted into an outline.
     */
    public BinaryImageStrategy(BufferedImage image) {
        this.image = image;
    }

    /**
     * A one-slot buffer reused by every pixelIsPart call, so one instance must not be queried from
     * several threads at once.
     */
    private int[] pixel = new int[1];

    @Override
    public int getHeight() {
        return image.getHeight();
    }

    @Override
    public int getWidth() {
        return image.getWidth();
    }

    @Override
    public boolean pixelIsPart(int x, int y) {
        // Only band 0 is read, so the test assumes a single-band (binary or gray) raster; any
        // nonzero value counts as set.
        image.getRaster().getPixel(x, y, pixel);
        return pixel[0] > 0;
    }
}
