package com.daltevex.util.java2d;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeListener;

/**
 * The Java2D rendering hints that the components sharing this model draw with. By default: antialiased
 * shapes and text, quality rendering.
 */
public class RenderingHintsModel {

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private RenderingHints renderingHints;

    public RenderingHintsModel() {
        renderingHints = new RenderingHints(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        renderingHints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        renderingHints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
    }

    /**
     * Adds the hints to a graphics.
     */
    public void apply(Graphics2D g) {
        g.addRenderingHints(renderingHints);
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    public void removeChangeListener(ChangeListener listener) {
        listeners.remove(listener);
    }
}
