/*
 * Provides one shared Swing image factory. The constructor is private, so getInstance, which
 * returns the eagerly created instance, is the only way to reach it.
 */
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
}
