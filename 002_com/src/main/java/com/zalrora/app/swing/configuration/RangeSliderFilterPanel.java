/*
 * Shows a labelled range slider over one numeric field and reports objects outside the chosen
 * range as filtered out. The interval's bounds are the field's minimum and maximum from the model,
 * and its value, start to end, is the range kept. Every change to the interval updates the two
 * value labels below the slider and asks the owning filters panel to re-apply all filters. While
 * the range still covers the bounds, nothing is filtered out.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.common.interval.SimpleBoundedInterval;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.zalrora.TreeMapField;
import com.zalrora.app.swing.v4.model.MTreeMapModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * A filter over one numeric field: a range slider from the field's minimum to its maximum; objects
 * outside the range (or without a number) are filtered out while the range is narrower than the
 * field's.
 */
public class RangeSliderFilterPanel extends FilterPanel {
    /**
     * Bounds are the field's minimum and maximum; the value, start to end, is the range kept.
     */
    private final SimpleBoundedInterval interval;

    public RangeSliderFilterPanel(final InnerFiltersPanel filtersPanel, MTreeMapModel tmm, TreeMapField variable, int column) {
        double minimum = tmm.getNumericMin(variable);
        double maximum = tmm.getNumericMax(variable);
        interval = new SimpleBoundedInterval(minimum, maximum);

        String name = tmm.getColumnName(column);
        JLabel field = new JLabel(name) {
            // A zero minimum size lets long field names shrink instead of widening the panel.
            public Dimension getMinimumSize() {
                return new Dimension(0, 0);
            }
        };
        field.setToolTipText(name);
        field.setHorizontalAlignment(SwingConstants.CENTER);

        Class<?> type = variable.getType();
        // Only Integer, Long, Short and Byte count as integral; those fields pass 1 to the adapter
        // and all others, such as Double, pass 0.
        boolean integral = type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
        BoundedIntervalRangeSliderAdapter model = new BoundedIntervalRangeSliderAdapter(interval, 0, integral ? 1 : 0);
        JRangeSlider slider = new JRangeSlider(model, SwingConstants.HORIZONTAL);
        // Not stored; it is only created for the slider passed to it.
        new SimpleRangeSliderController(slider, true);

        JLabel low = new JLabel();
        JLabel high = new JLabel();
        // Uses the default locale, so both labels follow the user's number grouping and decimal
        // mark.
        NumberFormat format = NumberFormat.getNumberInstance();
        Runnable update = () -> {
            low.setText(format.format(interval.getStart()));
            high.setText(format.format(interval.getEnd()));
        };
        // Run once so the labels show the starting range before the first change.
        update.run();
        interval.addIntervalListener(event -> {
            update.run();
            filtersPanel.applyFilters();
        });

        JPanel labels = new JPanel(new BorderLayout());
        labels.setOpaque(false);
        labels.add(low, BorderLayout.WEST);
        labels.add(high, BorderLayout.EAST);
        setLayout(new BorderLayout());
        add(field, BorderLayout.NORTH);
        add(slider, BorderLayout.CENTER);
        add(labels, BorderLayout.SOUTH);
    }

    /**
     * Keeps the objects from min to max.
     */
    public void setFilter(double min, double max) {
        // setValue takes a start and a length, so keeping 10 to 30 calls setValue(10, 20).
        interval.setValue(min, max - min);
    }

    /**
     * True when the range reaches both bounds, which is the case after reset.
     */
    private boolean isWhole() {
        return interval.getStart() <= interval.getMinimum() && interval.getEnd() >= interval.getMaximum();
    }

    @Override
    public Boolean applyFilters(Object object) {
        // While the range is whole, every object is kept, including objects without a number.
        if (isWhole()) {
            return false;
        }
        // Once narrowed, values that are not numbers, such as null, are filtered out.
        if (!(object instanceof Number)) {
            return true;
        }
        double value = ((Number) object).doubleValue();
        // Both ends are inclusive: with a range of 10 to 30, the values 10 and 30 are kept and 9.5
        // is filtered out.
        return value < interval.getStart() || value > interval.getEnd();
    }

    @Override
    public void reset() {
        // The length is max minus min, so a field from 5 to 50 gets setValue(5, 45) and isWhole
        // becomes true.
        interval.setValue(interval.getMinimum(), interval.getMaximum() - interval.getMinimum());
    }
}
