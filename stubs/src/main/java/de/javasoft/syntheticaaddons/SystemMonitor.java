// Stand-in for the Synthetica add-ons (commercial, not served): de.javasoft.syntheticaaddons.SystemMonitor, written from this program's callers.
package de.javasoft.syntheticaaddons;

import de.javasoft.syntheticaaddons.systemmonitor.SystemMonitorModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Draws the recent samples of a {@link SystemMonitorModel} as filled graphs over a grid, one per
 * collector in its color, repainted by a timer. Captions describe the latest values; they are
 * drawn in the graph when asked for at construction, and shown as the tool tip when the pop-up is
 * enabled.
 */
public class SystemMonitor extends JComponent implements ChangeListener {
    private static final int REPAINT_DELAY = 500;

    private final boolean captionsPainted;
    private final Map<String, Caption> captions = new LinkedHashMap<>();
    private final Timer repaintTimer = new Timer(REPAINT_DELAY, e -> repaint());
    private SystemMonitorModel model;
    private Color gridColor = new Color(127, 127, 127, 40);
    private int gridSize = 10;
    private boolean spotlightEnabled;
    private boolean popupEnabled;
    private int mouseX = -1;

    /**
     * @param captionsPainted whether the visible captions are drawn over the graph
     */
    public SystemMonitor(boolean captionsPainted) {
        this.captionsPainted = captionsPainted;
        repaintTimer.start();
        addMouseMotionListener(new java.awt.event.MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                mouseX = e.getX();
                if (spotlightEnabled) {
                    repaint();
                }
            }
        });
        addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseExited(MouseEvent e) {
                mouseX = -1;
                if (spotlightEnabled) {
                    repaint();
                }
            }
        });
    }

    public SystemMonitorModel getModel() {
        return model;
    }

    /**
     * Shows the model, listening to it; null shows nothing.
     */
    public void setModel(SystemMonitorModel model) {
        if (this.model != null) {
            this.model.removeModelChangedListener(this);
        }
        this.model = model;
        if (model != null) {
            model.addModelChangedListener(this);
        }
        repaint();
    }

    /**
     * Stops the timer that repaints the graph.
     */
    public void stopRepaintThread() {
        repaintTimer.stop();
    }

    public void setGridColor(Color gridColor) {
        this.gridColor = gridColor;
        repaint();
    }

    public void setGridSize(int gridSize) {
        this.gridSize = gridSize;
        repaint();
    }

    /**
     * Adds a caption for a collector. The format is a {@link String#format} pattern in which
     * %{value}, %{maxValue} and %{percentValue} stand for the latest value, its maximum and their
     * ratio in percent, e.g. "%{value},.2fMB".
     */
    public void addCaption(String id, String label, String format, boolean visible) {
        captions.put(id, new Caption(label, format.replace("%{percentValue}", "%1$").replace("%{value}", "%2$").replace("%{maxValue}", "%3$"), visible));
        repaint();
    }

    /**
     * Whether a vertical line follows the mouse across the graph.
     */
    public void setSpotlightEnabled(boolean spotlightEnabled) {
        this.spotlightEnabled = spotlightEnabled;
        repaint();
    }

    /**
     * Whether the captions pop up as the tool tip.
     */
    public void setPopupEnabled(boolean popupEnabled) {
        this.popupEnabled = popupEnabled;
        if (popupEnabled) {
            ToolTipManager.sharedInstance().registerComponent(this);
        } else {
            ToolTipManager.sharedInstance().unregisterComponent(this);
        }
    }

    @Override
    public void stateChanged(ChangeEvent e) {
        repaint();
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        if (!popupEnabled || model == null) {
            return null;
        }
        StringBuilder text = new StringBuilder("<html>");
        for (String id : captions.keySet()) {
            String caption = captionText(id);
            if (caption != null && captions.get(id).visible) {
                text.append(caption).append("<br>");
            }
        }
        return text.toString();
    }

    private String captionText(String id) {
        Caption caption = captions.get(id);
        double[] latest = model == null ? null : model.getLatest(id);
        if (caption == null || latest == null) {
            return null;
        }
        double percent = latest[1] > 0 ? latest[0] / latest[1] * 100 : 0;
        return caption.label + " " + String.format(Locale.getDefault(), caption.format, percent, latest[0], latest[1]);
    }

    @Override
    protected void paintComponent(Graphics g) {
        Insets insets = getInsets();
        int x = insets.left;
        int y = insets.top;
        int w = getWidth() - insets.left - insets.right;
        int h = getHeight() - insets.top - insets.bottom;
        Graphics2D g2 = (Graphics2D) g.create();
        if (isOpaque()) {
            g2.setColor(getBackground());
            g2.fillRect(0, 0, getWidth(), getHeight());
        }
        if (gridSize > 0 && gridColor != null) {
            g2.setColor(gridColor);
            for (int gx = x; gx < x + w; gx += gridSize) {
                g2.drawLine(gx, y, gx, y + h);
            }
            for (int gy = y + h - 1; gy >= y; gy -= gridSize) {
                g2.drawLine(x, gy, x + w, gy);
            }
        }
        if (model != null && w > 0 && h > 0) {
            for (String id : model.getIds()) {
                paintGraph(g2, model.getFractions(id), model.getColor(id), x, y, w, h);
            }
            if (captionsPainted) {
                g2.setColor(getForeground());
                int line = y + g2.getFontMetrics().getAscent();
                for (String id : captions.keySet()) {
                    String caption = captionText(id);
                    if (caption != null && captions.get(id).visible) {
                        g2.drawString(caption, x + 2, line);
                        line += g2.getFontMetrics().getHeight();
                    }
                }
            }
        }
        if (spotlightEnabled && mouseX >= 0) {
            g2.setColor(getForeground());
            g2.drawLine(mouseX, y, mouseX, y + h);
        }
        g2.dispose();
    }

    /**
     * Draws the newest samples right-aligned, one pixel per sample.
     */
    private static void paintGraph(Graphics2D g2, double[] fractions, Color color, int x, int y, int w, int h) {
        int n = Math.min(fractions.length, w);
        if (n == 0) {
            return;
        }
        int[] xs = new int[n + 2];
        int[] ys = new int[n + 2];
        for (int i = 0; i < n; i++) {
            xs[i] = x + w - n + i;
            ys[i] = y + h - (int) Math.round(fractions[fractions.length - n + i] * h);
        }
        xs[n] = x + w - 1;
        ys[n] = y + h;
        xs[n + 1] = x + w - n;
        ys[n + 1] = y + h;
        g2.setColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 140));
        g2.fillPolygon(xs, ys, n + 2);
        g2.setColor(color.darker());
        g2.drawPolyline(xs, ys, n);
    }

    private static final class Caption {
        final String label;
        final String format;
        final boolean visible;

        Caption(String label, String format, boolean visible) {
            this.label = label;
            this.format = format;
            this.visible = visible;
        }
    }
}
