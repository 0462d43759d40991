/*
 * Arranges a plot and up to four axes on a three-by-three GridBagLayout. The plot sits in the
 * centre cell and takes all spare space, while each axis stretches only along the plot's edge, so
 * axes and plot stay aligned. Components added to the plot are stacked at full size. The top and
 * right axes are empty holders that start hidden; the left and bottom axes draw a Guide and redraw
 * whenever it fires a change.
 */
package com.daltevex.plot;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.geom.AffineTransform;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing axis plot panel. Laid out as a grid: the top axis above the plot, the right axis to its
 * right, and, when guides are given, the left axis (vertical guide, values growing upward) and the
 * bottom axis (horizontal guide) drawn with ticks, tick values and the guide's title.
 */
public class SwingAxisPlotPanel extends JPanel implements AxisPlotPanel<JComponent> {

    /**
     * Length in pixels of a tick mark; it also enters into both axis sizes.
     */
    private static final int TICK = 4;

    /**
     * Has no layout manager: doLayout gives every child the full area, so the components overlay
     * each other.
     */
    private final JPanel plot = new JPanel(null) {
        @Override
        public void doLayout() {
            for (Component component : getComponents()) {
                component.setBounds(0, 0, getWidth(), getHeight());
            }
        }

        @Override
        public Dimension getPreferredSize() {
            // Takes the largest width and the largest height over all children, which may come
            // from different children.
            Dimension size = new Dimension();
            for (Component component : getComponents()) {
                Dimension preferred = component.getPreferredSize();
                size.width = Math.max(size.width, preferred.width);
                size.height = Math.max(size.height, preferred.height);
            }
            return size;
        }

        @Override
        public boolean isOptimizedDrawingEnabled() {
            // Swing's optimized drawing assumes that children do not overlap, so it stays on only
            // while there is at most one stacked child.
            return getComponentCount() <= 1;
        }
    };
    private final JPanel topAxis = new JPanel();
    private final JPanel topTimeAxis = new JPanel();
    private final JPanel rightAxis = new JPanel();

    /**
     * Creates a panel without guide axes.
     */
    public SwingAxisPlotPanel() {
        this(null, null);
    }

    /**
     * Creates a panel whose bottom and left axes show the guides (each may be null).
     */
    public SwingAxisPlotPanel(Guide xGuide, Guide yGuide) {
        super(new GridBagLayout());
        // The top holders stack their content vertically, while the right axis places its
        // components side by side.
        topAxis.setLayout(new BoxLayout(topAxis, BoxLayout.Y_AXIS));
        topTimeAxis.setLayout(new BoxLayout(topTimeAxis, BoxLayout.Y_AXIS));
        rightAxis.setLayout(new BoxLayout(rightAxis, BoxLayout.X_AXIS));
        topAxis.add(topTimeAxis);
        // All three holders start hidden, and GridBagLayout gives hidden components no room, so
        // their row and column collapse until they are shown.
        topAxis.setVisible(false);
        topTimeAxis.setVisible(false);
        rightAxis.setVisible(false);

        // The top axis is at column 1, row 0, the right axis at column 2, row 1, and the plot in
        // the centre; the weights let the plot grow both ways, the top and bottom axes only in
        // width, and the left and right axes only in height.
        add(topAxis, cell(1, 0, 1, 0));
        add(rightAxis, cell(2, 1, 0, 1));
        add(plot, cell(1, 1, 1, 1));
        if (xGuide != null) {
            add(new GuideAxis(xGuide, false), cell(1, 2, 1, 0));
        }
        if (yGuide != null) {
            add(new GuideAxis(yGuide, true), cell(0, 1, 0, 1));
        }
    }

    /**
     * Fill BOTH stretches each component over its whole cell, so an axis matches the plot's full
     * width or height.
     */
    private static GridBagConstraints cell(int x, int y, double weightX, double weightY) {
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = x;
        c.gridy = y;
        c.weightx = weightX;
        c.weighty = weightY;
        c.fill = GridBagConstraints.BOTH;
        return c;
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void addComponent(JComponent component) {
        // Revalidates the plot rather than this panel, so the new child is sized by the stacking
        // doLayout.
        plot.add(component);
        plot.revalidate();
    }

    @Override
    public void setShowTopTimeAxis(boolean show) {
        // Has no visible effect while the top axis is hidden, since the time axis sits inside it.
        topTimeAxis.setVisible(show);
        revalidate();
    }

    @Override
    public void setTopAxisVisible(boolean visible) {
        topAxis.setVisible(visible);
        revalidate();
    }

    @Override
    public void addTopTimeAxisComponent(JComponent component) {
        topTimeAxis.add(component);
        revalidate();
    }

    @Override
    public void setRightAxisVisible(boolean visible) {
        rightAxis.setVisible(visible);
        revalidate();
    }

    @Override
    public void addRightYAxisComponent(JComponent component) {
        rightAxis.add(component);
        revalidate();
    }

    /**
     * An axis drawing a guide along the plot: ticks and values next to the plot, the title beyond.
     */
    private static final class GuideAxis extends JComponent {
        private final Guide guide;
        private final boolean vertical;

        GuideAxis(Guide guide, boolean vertical) {
            this.guide = guide;
            this.vertical = vertical;
            setForeground(Color.DARK_GRAY);
            // A range or title change can alter the vertical axis width through its tick text, so
            // the layout is redone as well as the painting.
            guide.addChangeListener(event -> {
                revalidate();
                repaint();
            });
        }

        @Override
        public Dimension getPreferredSize() {
            FontMetrics metrics = getFontMetrics(getFont());
            // Makes room for one text row of tick values, one row for the title, the tick and a
            // gap; with a font height of 15 this gives 4 + 30 + 4 = 38 pixels.
            int thickness = TICK + 2 * metrics.getHeight() + 4;
            if (vertical) {
                int width = 0;
                // Before the first layout the height is 0, so at least 100 pixels is used to
                // choose the ticks whose text widths set the width.
                int length = Math.max(getHeight(), 100);
                for (double tick : guide.getTicks(length)) {
                    width = Math.max(width, metrics.stringWidth(guide.format(tick, length)));
                }
                // Adds the tick, the widest value, one line height for the rotated title and 8
                // pixels of gaps; the height of 50 is nominal, because the grid stretches it.
                return new Dimension(TICK + width + metrics.getHeight() + 8, 50);
            }
            return new Dimension(50, thickness);
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            // Works on a copy so that colour, font and transform changes stay local; the copy is
            // disposed at the end.
            Graphics2D g = (Graphics2D) graphics.create();
            g.setColor(getForeground());
            g.setFont(getFont());
            FontMetrics metrics = g.getFontMetrics();
            int length = vertical ? getHeight() : getWidth();
            for (double tick : guide.getTicks(length)) {
                // Mapping onto length - 1 puts the maximum on the last pixel: with a width of 201
                // and a range of 0 to 1, tick 1 maps to 200.
                int p = (int) Math.round(guide.toScreen(tick, length - 1));
                String text = guide.format(tick, length);
                if (vertical) {
                    // Flipped so that values grow upward: the minimum lands on y = length - 1, the
                    // bottom row.
                    int y = length - 1 - p;
                    g.drawLine(getWidth() - TICK, y, getWidth() - 1, y);
                    // The text is right-aligned two pixels left of the tick and shifted down by
                    // half the ascent, so it sits roughly centred on the tick.
                    g.drawString(text, getWidth() - TICK - 2 - metrics.stringWidth(text), y + metrics.getAscent() / 2);
                } else {
                    g.drawLine(p, 0, p, TICK);
                    g.drawString(text, p - metrics.stringWidth(text) / 2, TICK + metrics.getAscent());
                }
            }
            String title = guide.getTitle();
            if (vertical) {
                g.drawLine(getWidth() - 1, 0, getWidth() - 1, length);
                AffineTransform transform = g.getTransform();
                // Rotating by -90 degrees makes the title read upward from this point, and
                // starting at (length + width) / 2 centres it; for length 300 and width 60 it runs
                // from 180 up to 120.
                g.translate(metrics.getAscent() + 1, (length + metrics.stringWidth(title)) / 2);
                g.rotate(-Math.PI / 2);
                g.drawString(title, 0, 0);
                g.setTransform(transform);
            } else {
                g.drawLine(0, 0, length, 0);
                // Drawn below the row of tick values, with the baseline one tick, one line and two
                // pixels down plus the ascent, and centred across the length.
                g.drawString(title, (length - metrics.stringWidth(title)) / 2, TICK + metrics.getHeight() + metrics.getAscent() + 2);
            }
            g.dispose();
        }
    }
}
