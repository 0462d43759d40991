/*
 * Draws a Series cell as a sparkline. getTableCellRendererComponent only stores the series in a
 * field and sets its text as the tooltip. The table then paints the returned component, and
 * paintComponent reads that field. It finds the range of the non-NaN values and draws them as a
 * path scaled into the cell less a 2-pixel margin. The field is the only state the two methods
 * share, so each paint uses the series set for it just before.
 */
package com.daltevex.util.swing.table;

import com.daltevex.data.type.series.Series;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.Path2D;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a {@link Series} cell as a sparkline: its values as a line across the cell, scaled between the
 * series' minimum and maximum; missing (NaN) values break the line.
 */
public class SeriesTableCellRenderer extends DefaultTableCellRenderer {
    private Series series;

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        series = value instanceof Series ? (Series) value : null;
        setToolTipText(series != null ? series.toString() : null);
        return this;
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        if (series == null || series.size() == 0) {
            return;
        }
        double min = Double.POSITIVE_INFINITY;
        double max = Double.NEGATIVE_INFINITY;
        for (int i = 0; i < series.size(); i++) {
            if (!Double.isNaN(series.get(i))) {
                min = Math.min(min, series.get(i));
                max = Math.max(max, series.get(i));
            }
        }
        // If every value is NaN, min stays at positive infinity above max, and nothing is drawn.
        if (min > max) {
            return;
        }
        final Insets insets = getInsets();
        final double x0 = insets.left + 2;
        final double y0 = insets.top + 2;
        final double width = getWidth() - insets.left - insets.right - 4;
        final double height = getHeight() - insets.top - insets.bottom - 4;
        // With a single value there is no spacing, and that point is placed in the horizontal
        // middle.
        final double step = series.size() > 1 ? width / (series.size() - 1) : 0;
        final Path2D path = new Path2D.Double();
        boolean drawing = false;
        for (int i = 0; i < series.size(); i++) {
            final double value = series.get(i);
            if (Double.isNaN(value)) {
                // A NaN ends the current run, so the next value starts a new subpath instead of
                // joining across the gap.
                drawing = false;
                continue;
            }
            final double x = x0 + (series.size() > 1 ? i * step : width / 2);
            // Higher values sit nearer the top. With min 0, max 10 and a height of 20, value 10
            // maps to y0 and value 5 to y0 + 10. A flat series, where max equals min, runs along
            // the vertical middle.
            final double y = y0 + (max > min ? (max - value) / (max - min) * height : height / 2);
            if (drawing) {
                path.lineTo(x, y);
            } else {
                path.moveTo(x, y);
                // Each run opens with a zero-length line, so a lone value between two NaNs still
                // adds a segment to the path.
                path.lineTo(x, y);
                drawing = true;
            }
        }
        // Drawing on a copy keeps the antialiasing hint and colour from carrying over to the
        // Graphics the component was given. The copy is disposed once the path is drawn.
        final Graphics2D g = (Graphics2D) graphics.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(getForeground());
        g.draw(path);
        g.dispose();
    }
}
