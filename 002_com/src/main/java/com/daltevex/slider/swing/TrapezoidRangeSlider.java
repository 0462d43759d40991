package com.daltevex.slider.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Shows how the range of a {@link JRangeSlider} is spread over the whole length: a trapezoid from
 * the range, on the side facing the slider, to the full length on the other side. It is placed
 * below a horizontal slider and left of a vertical one, with the slider's length.
 */
public class TrapezoidRangeSlider extends JComponent {
    private final JRangeSlider slider;

    public TrapezoidRangeSlider(JRangeSlider slider) {
        this.slider = slider;
        slider.getModel().addChangeListener(e -> repaint());
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        int width = getWidth();
        int height = getHeight();
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, width, height);
        }
        int low = slider.toPixel(slider.getModel().getLow());
        int high = slider.toPixel(slider.getModel().getHigh());
        Polygon trapezoid = new Polygon();
        if (slider.getOrientation() == SwingConstants.VERTICAL) {
            trapezoid.addPoint(width, low);
            trapezoid.addPoint(width, high);
            trapezoid.addPoint(0, height);
            trapezoid.addPoint(0, 0);
        } else {
            trapezoid.addPoint(low, 0);
            trapezoid.addPoint(high, 0);
            trapezoid.addPoint(width, height);
            trapezoid.addPoint(0, height);
        }
        Color color = slider.getRangeColor();
        g.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 64));
        g.fill(trapezoid);
        g.setColor(color);
        g.draw(trapezoid);
        g.dispose();
    }
}
