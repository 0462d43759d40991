package com.daltevex.plot;

import java.text.DecimalFormat;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The scale of a plot axis: a titled range of values laid onto a length of pixels, with evenly
 * spaced round tick values. A plot and its axes share a guide, so they stay in step.
 */
public class Guide {
    /**
     * Pixels between two ticks, about.
     */
    private static final int TICK_SPACING = 60;

    private final List<ChangeListener> listeners = new CopyOnWriteArrayList<>();
    private double minimum = 0;
    private double maximum = 1;
    private String title = "";

    /**
     * Sets the range of values shown; an empty range is widened by one around its value.
     */
    public void setRange(double minimum, double maximum) {
        if (!(maximum > minimum)) {
            minimum -= 0.5;
            maximum = minimum + 1;
        }
        if (minimum != this.minimum || maximum != this.maximum) {
            this.minimum = minimum;
            this.maximum = maximum;
            fireChanged();
        }
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        if (!title.equals(this.title)) {
            this.title = title;
            fireChanged();
        }
    }

    /**
     * Returns the position of a value along a length, from the minimum at 0 to the maximum at the
     * length.
     */
    public double toScreen(double value, double length) {
        return (value - minimum) / (maximum - minimum) * length;
    }

    /**
     * Returns round values within the range, spaced about 60 pixels apart along the length.
     */
    public double[] getTicks(int length) {
        double step = getTickStep(length);
        double first = Math.ceil(minimum / step) * step;
        int n = (int) Math.floor((maximum - first) / step + 1e-9) + 1;
        double[] ticks = new double[Math.max(n, 0)];
        for (int i = 0; i < ticks.length; i++) {
            ticks[i] = first + i * step;
        }
        return ticks;
    }

    /**
     * Returns the text of a tick value, with as many decimals as the spacing of the ticks along
     * the length needs.
     */
    public String format(double tick, int length) {
        int decimals = Math.max(0, (int) -Math.floor(Math.log10(getTickStep(length)) + 1e-9));
        DecimalFormat format = new DecimalFormat(decimals > 0 ? "#,##0." + "0".repeat(decimals) : "#,##0");
        return format.format(Math.abs(tick) < 1e-12 * (maximum - minimum) ? 0 : tick);
    }

    /**
     * Returns the spacing of the ticks: 1, 2 or 5 times a power of ten.
     */
    private double getTickStep(int length) {
        double raw = (maximum - minimum) / Math.max(length / TICK_SPACING, 2);
        double power = Math.pow(10, Math.floor(Math.log10(raw)));
        double fraction = raw / power;
        return (fraction <= 1 ? 1 : fraction <= 2 ? 2 : fraction <= 5 ? 5 : 10) * power;
    }

    public void addChangeListener(ChangeListener listener) {
        listeners.add(listener);
    }

    private void fireChanged() {
        ChangeEvent event = new ChangeEvent(this);
        for (ChangeListener listener : listeners) {
            listener.stateChanged(event);
        }
    }
}
