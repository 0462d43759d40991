package com.daltevex.crossplatform.swing;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPHelper;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.timer.CPTimer;

import javax.swing.SwingUtilities;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;

/**
 * The cross-platform factory of Swing.
 */
public class SwingFactory implements CPFactory<Component, Font, Image, Color>, CPHelper {
    private static final SwingFactory INSTANCE = new SwingFactory();

    public static SwingFactory getInstance() {
        return INSTANCE;
    }

    protected SwingFactory() {
    }

    @Override
    public CPColor<Color> createColor(int red, int green, int blue, int alpha) {
        return new SwingColor(new Color(red, green, blue, alpha));
    }

    @Override
    public CPFont<Font> createFont(String name, int style, int size) {
        return new SwingFont(name, style, size);
    }

    @Override
    public CPTimer createTimer(String name, int delay, boolean repeats) {
        return new SwingTimer(name, delay, repeats);
    }

    @Override
    public void invokeLater(Runnable runnable) {
        SwingUtilities.invokeLater(runnable);
    }
}
