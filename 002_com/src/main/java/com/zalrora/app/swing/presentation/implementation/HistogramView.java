/*
 * Draws a histogram as a stepped outline over filled bars, either with bins stacked down the
 * height and bars growing rightward, or with bins along the width and bars rising from the bottom.
 * setHistogram stores the data and sets the coordinate axis range to the histogram's minimum and
 * maximum values; each paint sets the axis screen size from the current component size and maps
 * bin bounds to pixels through it. An optional interval marks bins as filtered, which only changes
 * their outline color. Neither setter calls repaint, so a new histogram or interval shows only on
 * the next paint.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.daltevex.common.interval.Interval;
import com.daltevex.math.stat.Histogram;
import com.daltevex.soom.lens.coordinate.CoordinateAxisModel;
import com.daltevex.soom.lens.coordinate.OptimizedCoordinateAxisModel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

/**
 * Histogram rendering.
 *
 */
public class HistogramView extends JPanel {
    public enum Orientation {
        VERTICAL,
        HORIZONTAL
    };

    private final Color lineColor = Color.lightGray;

    private final Color outlineColor = Color.black;

    private final Color fillColor = Color.lightGray;

    private final Color filteredOutlineColor = Color.lightGray;

    private final Orientation orientation;

    private Histogram histogram;
    /**
     * Starts with world range 0 to 1; vertical views invert world coordinates and horizontal views
     * do not.
     */
    private final CoordinateAxisModel coordinateAxis;

    private Interval rangeModel;

    public HistogramView(Orientation orientation) {
        this.orientation = orientation;
        coordinateAxis = new OptimizedCoordinateAxisModel(0.0, 1.0);
        coordinateAxis.setWorldCoordinatesInverted(orientation.equals(Orientation.VERTICAL) ? true: false);
    }

    public void setHistogram(Histogram histogram) {
        this.histogram = histogram;
        // A null histogram leaves the previous axis range in place and makes paintComponent draw
        // nothing.
        if (this.histogram != null) {
            coordinateAxis.setWorldMin(histogram.getMinValue());
            coordinateAxis.setWorldMax(histogram.getMaxValue());
        }
    }

    public void setRangeModel(Interval rangeModel) {
        this.rangeModel = rangeModel;
    }

    protected void paintComponent(Graphics g) {
        if (histogram != null) {

            Graphics2D g2 = (Graphics2D) g;

            Dimension d = getSize();

            switch (orientation) {
                case VERTICAL: {
                    // Setting the screen size on each paint keeps the mapping in step with
                    // resizing.
                    coordinateAxis.setScreenSize(d.height);
                    int x1 = 0, x2 = d.width;

                    g.setColor(lineColor);
                    g.drawLine(-1, 0, -1, coordinateAxis.getScreenSize() - 1);

                    // Bar length is count times the extent divided by the largest count. One pixel
                    // is kept back from the width so the fullest bin's outer edge stays visible;
                    // for example count 5 of max 20 on a 101-pixel width gives 25.
                    int max_width = x2 - x1 - 1;
                    int max_count = histogram.getMaxCount();

                    int x_prev = x1;   // previous top right point of the filled and contour area.
                    for (int j = 0; j < histogram.getNumberOfBins(); j++) {
                        if (histogram.getCountAtBin(j) > 0) {
                            int width = x1 + (histogram.getCountAtBin(j) * (max_width) / max_count);

                            double binMinValue = histogram.getBinMinValue(j);
                            double binMaxValue = histogram.getBinMaxValue(j);
                            // fillRect below takes y2 as the top and y1 minus y2 as the height, so
                            // a bar shows only when the bin maximum maps above the bin minimum on
                            // screen.
                            int y1 = coordinateAxis.worldToScreen(binMinValue);
                            int y2 = coordinateAxis.worldToScreen(binMaxValue);

                            boolean filtered;

                            // Normally a bin is filtered when it does not lie wholly inside the
                            // interval: with start 2 and end 8, bin 1 to 3 is filtered and bin 3
                            // to 5 is not. For an inverted interval a bin is filtered only when
                            // the whole interval sits strictly inside it, as with start 4 and end
                            // 4.5 within bin 3 to 5.
                            if (rangeModel != null && rangeModel.isInverted()) {

                                filtered = rangeModel != null && rangeModel.getStart() > binMinValue && rangeModel.getEnd() < binMaxValue;
                            } else {
                            filtered = rangeModel != null && (rangeModel.getStart() > binMinValue || rangeModel.getEnd() < binMaxValue);
                            }
                            g.setColor(fillColor);
                            g.fillRect(x1, y2, width - x1, y1 - y2);

                            if (filtered) {
                                // Filtered bins get an outline the same color as the fill, so
                                // their edges blend into the bar.
                                g.setColor(filteredOutlineColor);
                            } else {
                                g.setColor(outlineColor);
                            }

                            // draw the edge at the bin start
                            g.drawLine(x_prev, y1, x1 + width, y1);

                            // draw the outer edge
                            g.drawLine(x1 + width, y1, x1 + width, y2);

                            // The last bin, or one followed by an empty bin, closes its bar and
                            // sends x_prev back to the axis, so the next bar's start edge begins
                            // at the baseline instead of at this bar's outer edge.
                            if (j == histogram.getNumberOfBins() - 1 || histogram.getCountAtBin(j + 1) == 0) {
                                // draw the edge at the bin end
                                g.drawLine(x1 + width, y2, x1, y2);

                                x_prev = x1;
                            } else {
                                x_prev = x1 + width;  // move to next bin
                            }
                        }
                    }

                    break;
                }
                case HORIZONTAL: {
                    coordinateAxis.setScreenSize(d.width);
                    int y1 = 0, y2 = d.height;


                    g.setColor(lineColor);
                    // The baseline runs along the bottom pixel row.
                    g.drawLine(0, y2 - 1, coordinateAxis.getScreenSize() - 1, y2 - 1);

                    int max_height = y2 - y1 - 1;
                    int max_count = histogram.getMaxCount();

                    int x_prev = y1;   // previous top right point of the filled and contour area.
                    for (int j = 0; j < histogram.getNumberOfBins(); j++) {
                        if (histogram.getCountAtBin(j) > 0) {
                            int height = y1 + (histogram.getCountAtBin(j) * (max_height) / max_count);

                            double binMinValue = histogram.getBinMinValue(j);
                            double binMaxValue = histogram.getBinMaxValue(j);
                            int x1 = coordinateAxis.worldToScreen(binMinValue);
                            int x2 = coordinateAxis.worldToScreen(binMaxValue);

                            boolean filtered;

                            if (rangeModel != null && rangeModel.isInverted()) {

                                filtered = rangeModel != null && rangeModel.getStart() > binMinValue && rangeModel.getEnd() < binMaxValue;
                            } else {
                            filtered = rangeModel != null && (rangeModel.getStart() > binMinValue || rangeModel.getEnd() < binMaxValue);
                            }
                            g.setColor(fillColor);
                            g.fillRect(x1, d.height - height, x2 - x1, height);

                            if (filtered) {
                                g.setColor(filteredOutlineColor);
                            } else {
                                g.setColor(outlineColor);
                            }

                            // With a height of 100 pixels and a count of 5 out of 20, max_height
                            // is 99, height is 24 and h is 75, one row above the fill's top at 76.
                            int h = (d.height-(y1 + height))-1;
                            // draw the left line
                            g.drawLine(x1, d.height - x_prev, x1, h);

                            // draw the top line
                            g.drawLine(x1, h, x2, h);

                            // Closing the last bar of a run resets x_prev to zero, the same rule
                            // as in the vertical case.
                            if (j == histogram.getNumberOfBins() - 1 || histogram.getCountAtBin(j + 1) == 0) {
                                // draw the right line
                                g.drawLine(x2, h, x2, d.height - y1);

                                x_prev = y1;
                            } else {
                                x_prev = y1 + height;  // move to next bin
                            }
                        }
                    }
                    break;
                }
            }
        }
    }


}
