/*
 * Provides one shared palette table for Swing, created eagerly when the class loads, using the
 * Swing colour factory, and reachable only through getInstance.
 */
package com.daltevex.palette.swing;

import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.palette.PaletteFactory;

import java.awt.Color;

/**
 * The named palettes of Swing.
 */
public class SwingPaletteFactory extends PaletteFactory<Color> {
    private static final SwingPaletteFactory INSTANCE = new SwingPaletteFactory();

    public static SwingPaletteFactory getInstance() {
        return INSTANCE;
    }

    private SwingPaletteFactory() {
        super(SwingFactory.getInstance());
    }
}
