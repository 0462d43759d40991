package com.daltevex.igraphics.swing;

import com.daltevex.igraphics.CPImageFactory;

import java.awt.image.BufferedImage;

/**
 * Creates images of Swing (java.awt.image.BufferedImage).
 */
public class SwingImageFactory implements CPImageFactory<BufferedImage> {

    private static final SwingImageFactory INSTANCE = new SwingImageFactory();

    public static SwingImageFactory getInstance() {
        return INSTANCE;
    }

    private SwingImageFactory() {
    }

    @Override
    public BufferedImage createImage(int width, int height, int[] argb) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, width, height, argb, 0, width);
        return image;
    }
}
