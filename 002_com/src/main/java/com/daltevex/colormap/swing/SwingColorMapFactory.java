/*
 * Supplies one shared Swing colour map factory by wiring the generic base to the Swing component
 * factory and the Swing palette factory; getInstance returns that single instance.
 */
package com.daltevex.colormap.swing;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;

import java.awt.Color;

/**
 * Creates the colour maps of Swing.
 */
public class SwingColorMapFactory extends ColorMapFactory<Color> {
    private static final SwingColorMapFactory INSTANCE = new SwingColorMapFactory();

    public static SwingColorMapFactory getInstance() {
        return INSTANCE;
    }

    private SwingColorMapFactory() {
        super(SwingFactory.getInstance(), SwingPaletteFactory.getInstance());
    }
}
