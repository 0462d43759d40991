package com.daltevex.slider.swing;

import com.daltevex.slider.RangeSliderModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

/**
 * A slider showing a range of a {@link RangeSliderModel} as a bar with a handle at each end. A
 * horizontal slider runs from the minimum at the left, a vertical one from the minimum at the top.
 * It only draws: a controller such as {@link SimpleRangeSliderController} changes the range.
 */
public class JRangeSlider extends JComponent {
    /**
     * Parts of the slider under a point.
     */
    public static final int NONE = 0, LOW = 1, HIGH = 2, RANGE = 3;

    /**
     * Length of a handle along the slider, in pixels.
     */
    static final int HANDLE = 7;

    private final RangeSliderModel model;
    private final int orientation;

    /**
     * @param model       the model
     * @param orientation {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}
     */
    public JRangeSlider(RangeSliderModel model, int orientation) {
        this.model = model;
        this.orientation = orientation;
        model.addChangeListener(e -> repaint());
    }

    /**
     * Returns the model of the range.
     */
    public RangeSliderModel getModel() {
        return model;
    }

    /**
     * Returns {@link SwingConstants#HORIZONTAL} or {@link SwingConstants#VERTICAL}.
     */
    public int getOrientation() {
        return orientation;
    }

    private boolean isVertical() {
        return orientation == SwingConstants.VERTICAL;
    }

    private int getLength() {
        return isVertical() ? getHeight() : getWidth();
    }

    /**
     * Returns the position of a value along the slider, in pixels.
     */
    public int toPixel(double value) {
        double span = model.getMaximum() - model.getMinimum();
        double fraction = span > 0 ? (value - model.getMinimum()) / span : 0;
        return HANDLE + (int) Math.round(fraction * (getLength() - 2 * HANDLE));
    }

    /**
     * Returns the value at a position along the slider.
     */
    public double toValue(int pixel) {
        int track = getLength() - 2 * HANDLE;
        double fraction = track > 0 ? (pixel - HANDLE) / (double) track : 0;
        return model.getMinimum() + fraction * (model.getMaximum() - model.getMinimum());
    }

    /**
     * Returns the position of a point along the slider.
     */
    public int along(Point point) {
        return isVertical() ? point.y : point.x;
    }

    /**
     * Returns the part of the slider under a point: {@link #LOW} or {@link #HIGH} handle, the
     * {@link #RANGE} between them, or {@link #NONE}.
     */
    public int getPart(Point point) {
        int position = along(point);
        int low = toPixel(model.getLow());
        int high = toPixel(model.getHigh());
        if (position >= low - HANDLE && position < low) {
            return LOW;
        } else if (position > high && position <= high + HANDLE) {
            return HIGH;
        } else if (position >= low && position <= high) {
            return RANGE;
        }
        return NONE;
    }

    /**
     * Returns the colour of the range.
     */
    public Color getRangeColor() {
        Color color = UIManager.getColor("Slider.focus");
        return color != null ? color : new Color(99, 130, 191);
    }

    @Override
    public Dimension getPreferredSize() {
        if (isPreferredSizeSet()) {
            return super.getPreferredSize();
        }
        return isVertical() ? new Dimension(16, 100) : new Dimension(100, 16);
    }

    @Override
    public Dimension getMinimumSize() {
        if (isMinimumSizeSet()) {
            return super.getMinimumSize();
        }
        return isVertical() ? new Dimension(16, 4 * HANDLE) : new Dimension(4 * HANDLE, 16);
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        if (isOpaque()) {
            g.setColor(getBackground());
            g.fillRect(0, 0, getWidth(), getHeight());
        }
        if (isVertical()) {
            // draw as a horizontal slider turned a quarter to the right, so the minimum is at the top
            g.rotate(Math.PI / 2);
            g.translate(0, -getWidth());
        }
        int length = getLength();
        int thickness = isVertical() ? getWidth() : getHeight();
        int low = toPixel(model.getLow());
        int high = toPixel(model.getHigh());

        g.setColor(Color.LIGHT_GRAY);
        g.fillRoundRect(HANDLE, thickness / 2 - 2, Math.max(0, length - 2 * HANDLE), 4, 4, 4);

        Color color = getRangeColor();
        g.setColor(isEnabled() ? color : Color.GRAY);
        g.fillRect(low, 2, Math.max(1, high - low), thickness - 4);
        g.setColor(isEnabled() ? color.darker() : Color.DARK_GRAY);
        g.fillRoundRect(low - HANDLE, 1, HANDLE, thickness - 2, 4, 4);
        g.fillRoundRect(high, 1, HANDLE, thickness - 2, 4, 4);
        g.dispose();
    }
}
