package com.daltevex.util.swing;

import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * A panel that paints itself and its children with the rendering hints of a shared model, and repaints
 * when the hints change.
 */
public class MPanel extends JPanel {
    private final RenderingHintsModel renderingHintsModel;

    /**
     * @param renderingHintsModel the rendering hints, or null for the defaults of the graphics
     */
    public MPanel(RenderingHintsModel renderingHintsModel) {
        this.renderingHintsModel = renderingHintsModel;
        if (renderingHintsModel != null) {
            renderingHintsModel.addChangeListener(event -> repaint());
        }
    }

    @Override
    public void paint(Graphics g) {
        if (renderingHintsModel != null) {
            renderingHintsModel.apply((Graphics2D) g);
        }
        super.paint(g);
    }
}
