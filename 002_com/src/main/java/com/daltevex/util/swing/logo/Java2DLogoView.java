package com.daltevex.util.swing.logo;

import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.java2d.RenderingHintsModel;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

import javax.swing.Action;
import javax.swing.JComponent;

/**
 * The maker's logo, a small treemap drawn with Java2D: tiles in the macro colour, one tile in the focus
 * colour ("logo.macroColor", "logo.focusColor" in the properties). Clicking it performs the action (the
 * about dialog).
 */
public class Java2DLogoView extends JComponent {
    /** The tiles as fractions of the logo's box: x, y, width, height. The last one is the focus. */
    private static final double[][] TILES = {
            {0, 0, .55, .6}, {0, .6, .55, .4}, {.55, 0, .45, .35}, {.55, .35, .25, .65}, {.8, .35, .2, .35}, {.8, .7, .2, .3}};
    private static final double ASPECT = 1.5;

    private final RenderingHintsModel renderingHintsModel;
    private final Color macroColor;
    private final Color focusColor;
    private Action action;

    /**
     * @param action              the action performed on a click, or null
     * @param renderingHintsModel the rendering hints, or null for antialiasing
     * @param propertiesModel     the properties with the logo colours, or null for the defaults
     */
    public Java2DLogoView(Action action, RenderingHintsModel renderingHintsModel, PropertiesModel propertiesModel) {
        this.renderingHintsModel = renderingHintsModel;
        this.macroColor = getColor(propertiesModel, "logo.macroColor", Color.darkGray);
        this.focusColor = getColor(propertiesModel, "logo.focusColor", Color.white);
        setAction(action);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                if (Java2DLogoView.this.action != null && Java2DLogoView.this.action.isEnabled()) {
                    Java2DLogoView.this.action.actionPerformed(new ActionEvent(Java2DLogoView.this, ActionEvent.ACTION_PERFORMED, null));
                }
            }
        });
    }

    /**
     * Sets the action performed on a click; null for none.
     */
    public void setAction(Action action) {
        this.action = action;
        setToolTipText(action != null ? (String) action.getValue(Action.NAME) : null);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        final Insets insets = getInsets();
        final double width = getWidth() - insets.left - insets.right;
        final double height = getHeight() - insets.top - insets.bottom;
        if (width <= 0 || height <= 0) {
            return;
        }
        final double w = Math.min(width, height * ASPECT);
        final double h = w / ASPECT;
        final double x0 = insets.left + (width - w) / 2;
        final double y0 = insets.top + (height - h) / 2;

        final Graphics2D g = (Graphics2D) graphics.create();
        if (renderingHintsModel != null) {
            renderingHintsModel.apply(g);
        }
        for (int i = 0; i < TILES.length; i++) {
            final double[] tile = TILES[i];
            final Rectangle2D rectangle = new Rectangle2D.Double(x0 + tile[0] * w, y0 + tile[1] * h, tile[2] * w, tile[3] * h);
            g.setColor(i == TILES.length - 1 ? focusColor : shade(i));
            g.fill(rectangle);
            g.setColor(macroColor.darker());
            g.draw(rectangle);
        }
        g.dispose();
    }

    /** Lighter shades of the macro colour, one per tile. */
    private Color shade(int index) {
        final float f = 0.12f * index;
        return new Color(
                Math.min(255, (int) (macroColor.getRed() + (255 - macroColor.getRed()) * f)),
                Math.min(255, (int) (macroColor.getGreen() + (255 - macroColor.getGreen()) * f)),
                Math.min(255, (int) (macroColor.getBlue() + (255 - macroColor.getBlue()) * f)));
    }

    private static Color getColor(PropertiesModel propertiesModel, String key, Color defaultColor) {
        final Object value = propertiesModel != null ? propertiesModel.getValue(key) : null;
        return value instanceof Color ? (Color) value : defaultColor;
    }
}
