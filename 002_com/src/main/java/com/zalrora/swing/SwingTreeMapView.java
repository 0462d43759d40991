package com.zalrora.swing;

import com.daltevex.common.geom.Dimension;
import com.daltevex.common.interval.IntervalListener;
import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.interval.SimpleBoundedInterval;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.igraphics.CPColor;
import com.daltevex.timing.TimingHelper;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.TreeMapView;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Future;

import javax.swing.JComponent;
import javax.swing.JToolTip;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.event.ChangeListener;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTargetAdapter;

/**
 * Swing view of a treemap model. Its component draws the cells under the current root of the model with the
 * rendering, labels and headers of the settings; the part of the layout area shown is set by the X and Y range
 * models (zoom). The mouse probes the cell under it (outlined with the probing colour, described by the tooltip)
 * and a click selects it (outlined with the selection colour; with Ctrl it is added or removed).
 * <p>
 * Unless the settings fix the dimension, the layout area of the model follows the size of the component. On
 * screen the drawing is kept in an image: with {@link Progressive#Enabled} the image is redrawn as the layout of
 * the model goes on, else the last complete drawing is shown until the model is ready. Printing and exporting
 * draw the model directly (vector output).
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingTreeMapView<N, Row, Column> implements TreeMapView<JComponent, N, Row, Column, Color, Font> {

    /**
     * Length of an animated zoom in milliseconds.
     */
    private static final long ZOOM_DURATION = 700;

    /**
     * Delay before drawing again while the model is busy and the view is not progressive.
     */
    private static final int RETRY_DELAY = 100;

    private final SimpleBoundedInterval xRange = new SimpleBoundedInterval(0, 1);
    private final SimpleBoundedInterval yRange = new SimpleBoundedInterval(0, 1);
    private final NativeComponent component;
    private final Timer retryTimer;

    private TreeMapModel<N, Row, Column, Color, Font> model;
    private RenderingHintsModel renderingHints = new RenderingHintsModel();
    private boolean showTiming;
    private Animator animator;

    private BufferedImage image;
    private volatile boolean imageValid;
    private long renderingTime = -1;
    private volatile long nextBusyDrawing;

    private final TreeMapListener treeMapListener = new TreeMapListener() {
        @Override
        public void treeMapChanged(TreeMapEvent event) {
            redraw();
        }

        @Override
        public void tableModelChanged() {
            redraw();
        }
    };

    private final PropertiesListener<Object> settingsListener = new PropertiesListener<Object>() {
        @Override
        public void propertyChanged(Object name, PropertyEvent<?> event) {
            if ("dimension".equals(String.valueOf(name))) {
                updateRanges();
            } else if ("dimensionFixed".equals(String.valueOf(name))) {
                applySize();
            }
            redraw();
        }
    };

    private final PropertyListener<Integer> progressListener = new PropertyListener<Integer>() {
        @Override
        public void propertyChanged(PropertyEvent<Integer> event) {
            if (isProgressive()) {
                if (event.getNewValue() == 0) {
                    // a task starts: its first drawing waits as long as a drawing takes, so that the progress shows
                    nextBusyDrawing = System.currentTimeMillis() + renderingTime;
                }
                redraw();
            }
        }
    };

    private final SingleSelectionListener<N> probingListener = new SingleSelectionListener<N>() {
        @Override
        public void selectionChanged(SingleSelectionEvent<N> event) {
            component.repaint();
        }
    };

    private final SelectionListener<N> selectionListener = new SelectionListener<N>() {
        @Override
        public void selectionChanged(SelectionEvent<N> event) {
            component.repaint();
        }
    };

    private final FilterListener<N> filterListener = new FilterListener<N>() {
        @Override
        public void filterChanged(FilterEvent<N> event) {
            redraw();
        }
    };

    private final IntervalListener rangeListener = event -> redraw();

    private final ChangeListener renderingHintsListener = event -> redraw();

    public SwingTreeMapView() {
        component = new NativeComponent();
        retryTimer = new Timer(RETRY_DELAY, event -> component.repaint());
        retryTimer.setRepeats(false);
        xRange.addIntervalListener(rangeListener);
        yRange.addIntervalListener(rangeListener);
        renderingHints.addChangeListener(renderingHintsListener);
    }

    @Override
    public NativeComponent getNativeComponent() {
        return component;
    }

    @Override
    public TreeMapModel<N, Row, Column, Color, Font> getModel() {
        return model;
    }

    @Override
    public void setModel(TreeMapModel<N, Row, Column, Color, Font> model) {
        if (this.model != null) {
            this.model.removeListener(treeMapListener);
            this.model.getSettings().getProperties().removePropertiesListener(settingsListener);
            this.model.progressProperty().removePropertyListener(progressListener);
            this.model.getProbing().removeSingleSelectionListener(probingListener);
            this.model.getSelection().removeSelectionListener(selectionListener);
            this.model.getHighlighting().removeSelectionListener(selectionListener);
            this.model.getFilter().removeFilterListener(filterListener);
            this.model.getSearch().removeFilterListener(filterListener);
        }
        this.model = model;
        if (model != null) {
            model.addListener(treeMapListener);
            model.getSettings().getProperties().addPropertiesListener(settingsListener);
            model.progressProperty().addPropertyListener(progressListener);
            model.getProbing().addSingleSelectionListener(probingListener);
            model.getSelection().addSelectionListener(selectionListener);
            model.getHighlighting().addSelectionListener(selectionListener);
            model.getFilter().addFilterListener(filterListener);
            model.getSearch().addFilterListener(filterListener);
            updateRanges();
            applySize();
        }
        image = null;
        redraw();
    }

    /**
     * Sets the size of the component.
     */
    public void setSize(Dimension dimension) {
        component.setSize(dimension.width, dimension.height);
    }

    public RenderingHintsModel getRenderingHints() {
        return renderingHints;
    }

    /**
     * Sets the rendering hints the view draws with.
     */
    public void setRenderingHints(RenderingHintsModel renderingHints) {
        this.renderingHints.removeChangeListener(renderingHintsListener);
        this.renderingHints = renderingHints;
        renderingHints.addChangeListener(renderingHintsListener);
        redraw();
    }

    /**
     * Sets whether the view draws progressively (a setting of the model).
     */
    public void setProgressive(Progressive progressive) {
        if (model != null) {
            model.getSettings().setProgressive(progressive);
        }
    }

    @Override
    public void setShowTiming(boolean showTiming) {
        this.showTiming = showTiming;
        component.repaint();
    }

    /**
     * Blocks until the model has done its pending builds and layouts, so that the view draws the complete treemap.
     */
    public void waitUntilReady() {
        if (model != null) {
            model.waitUntilReady();
        }
        redraw();
    }

    @Override
    public MutableBoundedInterval getXRangeModel() {
        return xRange;
    }

    @Override
    public MutableBoundedInterval getYRangeModel() {
        return yRange;
    }

    /**
     * Shows a part of the layout area.
     *
     * @param animate whether the view moves there in a short animation (else at once)
     * @param x1      left of the part
     * @param x2      right of the part
     * @param y1      top of the part
     * @param y2      bottom of the part
     */
    public void zoom(boolean animate, double x1, double x2, double y1, double y2) {
        animator = TimingHelper.getAnimator(animator, animate ? ZOOM_DURATION : 0, true);
        if (animator == null) {
            xRange.setValue(x1, x2 - x1);
            yRange.setValue(y1, y2 - y1);
            return;
        }
        final double fromX1 = xRange.getStart();
        final double fromX2 = xRange.getEnd();
        final double fromY1 = yRange.getStart();
        final double fromY2 = yRange.getEnd();
        animator.addTarget(new TimingTargetAdapter() {
            @Override
            public void timingEvent(Animator source, double fraction) {
                double left = fromX1 + (x1 - fromX1) * fraction;
                double top = fromY1 + (y1 - fromY1) * fraction;
                xRange.setValue(left, fromX2 + (x2 - fromX2) * fraction - left);
                yRange.setValue(top, fromY2 + (y2 - fromY2) * fraction - top);
            }

            @Override
            public void end(Animator source) {
                xRange.setValue(x1, x2 - x1);
                yRange.setValue(y1, y2 - y1);
            }
        });
        animator.start();
    }

    /**
     * Returns the shape of a node as drawn, in the coordinates of the component; null when the node is not drawn.
     */
    public com.daltevex.geom.Shape getRenderedShape(N node) {
        if (model == null || !TreeMapPainter.isDrawn(model, node)) {
            return null;
        }
        AffineTransform t = getTransform();
        return new com.daltevex.geom.AffineTransform(t.getScaleX(), 0, 0, t.getScaleY(), t.getTranslateX(), t.getTranslateY())
                .createTransformedShape(model.getShape(node));
    }

    /**
     * Returns the transform from the layout area of the model to the component: the range models' part of the
     * area fills the component.
     */
    private AffineTransform getTransform() {
        double sx = xRange.getExtent() > 0 ? component.getWidth() / xRange.getExtent() : 1;
        double sy = yRange.getExtent() > 0 ? component.getHeight() / yRange.getExtent() : 1;
        return new AffineTransform(sx, 0, 0, sy, -xRange.getStart() * sx, -yRange.getStart() * sy);
    }

    private TreeMapPainter<N, Row, Column> createPainter() {
        return new TreeMapPainter<>(model, getTransform());
    }

    /**
     * Sets the bounds of the range models to the layout area, keeping the part shown (all of it when it was).
     */
    private void updateRanges() {
        Dimension dimension = model.getSettings().getDimension();
        updateRange(xRange, dimension.width);
        updateRange(yRange, dimension.height);
    }

    private static void updateRange(MutableBoundedInterval range, double maximum) {
        double oldMaximum = range.getMaximum() - range.getMinimum();
        boolean whole = range.getStart() <= range.getMinimum() && range.getEnd() >= range.getMaximum();
        double factor = oldMaximum > 0 ? maximum / oldMaximum : 1;
        double start = range.getStart() * factor;
        double extent = range.getExtent() * factor;
        range.setBounds(0, maximum);
        if (whole) {
            range.setValue(0, maximum);
        } else {
            range.setValue(start, extent);
        }
    }

    /**
     * Makes the layout area of the model the size of the component, unless the settings fix it.
     */
    private void applySize() {
        if (model == null || component.getWidth() <= 0 || component.getHeight() <= 0) {
            return;
        }
        TreeMapSettings<N, Column, Color, Font> settings = model.getSettings();
        Dimension size = new Dimension(component.getWidth(), component.getHeight());
        if (!settings.getDimensionFixed() && !size.equals(settings.getDimension())) {
            settings.setDimension(size);
        }
    }

    private boolean isProgressive() {
        return model != null && model.getSettings().getProgressive() == Progressive.Enabled;
    }

    private boolean isBusy() {
        Future<?> future = model != null ? model.getWorkerFuture() : null;
        return future != null && !future.isDone();
    }

    /**
     * Marks the drawing out of date and repaints.
     */
    private void redraw() {
        imageValid = false;
        component.repaint();
    }

    /**
     * Draws the model into the image of the component, unless the model is busy, there is a drawing to show
     * meanwhile and the view is not progressive or drew (or the task started) less than a drawing's time ago,
     * which leaves the event thread free for the progress and Cancel.
     */
    private void updateImage() {
        int width = component.getWidth();
        int height = component.getHeight();
        boolean sameSize = image != null && image.getWidth() == width && image.getHeight() == height;
        boolean busy = isBusy();
        if (busy && sameSize && (!isProgressive() || System.currentTimeMillis() < nextBusyDrawing)) {
            retryTimer.restart();
            return;
        }
        BufferedImage newImage = sameSize ? image : new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        imageValid = true;
        long start = System.nanoTime();
        Graphics2D g = newImage.createGraphics();
        try {
            renderingHints.apply(g);
            paintTreeMap(g, width, height);
        } catch (RuntimeException e) {
            // the model changed its tree while it was drawn: draw again once it is done
            if (!busy) {
                throw e;
            }
            imageValid = false;
            retryTimer.restart();
        } finally {
            g.dispose();
        }
        image = newImage;
        renderingTime = (System.nanoTime() - start) / 1000000;
        nextBusyDrawing = System.currentTimeMillis() + renderingTime;
    }

    private void paintTreeMap(Graphics2D g, int width, int height) {
        if (model == null) {
            g.setColor(component.getBackground());
            g.fillRect(0, 0, width, height);
        } else {
            createPainter().paint(g, width, height);
        }
    }

    /**
     * Draws the highlighted, selected and (on screen) probed nodes over the treemap.
     */
    private void paintOverlays(Graphics2D g, boolean probing) {
        if (model == null) {
            return;
        }
        TreeMapPainter<N, Row, Column> painter = createPainter();
        TreeMapSettings<N, Column, Color, Font> settings = model.getSettings();
        Color probingColor = color(settings.getProbingColor(), Color.RED);
        Color selectionColor = color(settings.getSelectionColor(), Color.BLUE);
        g.setStroke(new BasicStroke(2));
        for (N node : copy(model.getHighlighting())) {
            Shape shape = painter.getRenderedShape(node);
            if (shape != null) {
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.3f));
                g2.setColor(probingColor);
                g2.fill(shape);
                g2.dispose();
                g.setColor(probingColor);
                g.draw(shape);
            }
        }
        g.setColor(selectionColor);
        for (N node : copy(model.getSelection())) {
            Shape shape = painter.getRenderedShape(node);
            if (shape != null) {
                g.draw(shape);
            }
        }
        if (probing && model.getProbing().isActive()) {
            Shape shape = painter.getRenderedShape(model.getProbing().getSelected());
            if (shape != null) {
                g.setColor(probingColor);
                g.draw(shape);
            }
        }
    }

    private static <T> List<T> copy(Iterable<T> iterable) {
        List<T> list = new ArrayList<>();
        for (T t : iterable) {
            list.add(t);
        }
        return list;
    }

    private static Color color(CPColor<Color> color, Color fallback) {
        return color != null && color.getNativeColor() != null ? color.getNativeColor() : fallback;
    }

    private N getNodeAt(MouseEvent event) {
        return model != null ? createPainter().getNodeAt(event.getX(), event.getY()) : null;
    }

    /**
     * Returns the tooltip of a node: its name and the values of the tooltip variables, each after the variable's
     * name unless its settings hide it.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private String getToolTipText(N node) {
        TreeMapSettings<N, Column, Color, Font> settings = model.getSettings();
        StringBuilder text = new StringBuilder("<html><b>").append(escape(model.getLabelName(node))).append("</b>");
        for (TreeMapField field : settings.getTooltipVariablesSelection()) {
            TreeMapFieldSettings<Color, Font> fieldSettings = settings.getFieldSettings(field);
            String value = model.getStringValue(node, field, fieldSettings);
            if (value != null) {
                text.append("<br>").append(Boolean.FALSE.equals(fieldSettings.getShowLabel()) ? "" : escape(field.getName()) + ": ").append(escape(value));
            }
        }
        return text.append("</html>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /**
     * The component of the view. It is a treemap view itself (the one it belongs to), so that whoever is handed
     * the component (exports, printing) reaches the model.
     */
    public class NativeComponent extends JComponent implements TreeMapView<JComponent, N, Row, Column, Color, Font> {

        NativeComponent() {
            setOpaque(true);
            setBackground(Color.WHITE);
            MouseAdapter mouse = new MouseAdapter() {
                @Override
                public void mouseMoved(MouseEvent event) {
                    if (model != null) {
                        N node = getNodeAt(event);
                        if (node != null) {
                            model.getProbing().setSelected(node);
                        } else {
                            model.getProbing().clearSelection();
                        }
                    }
                }

                @Override
                public void mouseExited(MouseEvent event) {
                    if (model != null) {
                        model.getProbing().clearSelection();
                    }
                }

                @Override
                public void mouseClicked(MouseEvent event) {
                    if (model == null || !SwingUtilities.isLeftMouseButton(event)) {
                        return;
                    }
                    N node = getNodeAt(event);
                    if ((event.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0) {
                        if (node != null) {
                            model.getSelection().setSelectedState(node, !model.getSelection().isSelected(node));
                        }
                    } else if (node != null) {
                        model.getSelection().setSelectedIterable(Collections.singletonList(node));
                    } else {
                        model.getSelection().clearSelection();
                    }
                }
            };
            addMouseListener(mouse);
            addMouseMotionListener(mouse);
            ToolTipManager.sharedInstance().registerComponent(this);
        }

        /**
         * Returns the view this component belongs to.
         */
        public SwingTreeMapView<N, Row, Column> getTreeMapView() {
            return SwingTreeMapView.this;
        }

        @Override
        public JComponent getNativeComponent() {
            return this;
        }

        @Override
        public TreeMapModel<N, Row, Column, Color, Font> getModel() {
            return model;
        }

        @Override
        public void setModel(TreeMapModel<N, Row, Column, Color, Font> model) {
            SwingTreeMapView.this.setModel(model);
        }

        @Override
        public MutableBoundedInterval getXRangeModel() {
            return xRange;
        }

        @Override
        public MutableBoundedInterval getYRangeModel() {
            return yRange;
        }

        @Override
        public void setShowTiming(boolean showTiming) {
            SwingTreeMapView.this.setShowTiming(showTiming);
        }

        /**
         * Follows every change of size: the layout area of the model becomes the new size.
         */
        @Override
        public void setBounds(int x, int y, int width, int height) {
            boolean resized = width != getWidth() || height != getHeight();
            super.setBounds(x, y, width, height);
            if (resized) {
                applySize();
                redraw();
            }
        }

        @Override
        public String getToolTipText(MouseEvent event) {
            N node = getNodeAt(event);
            return node != null ? SwingTreeMapView.this.getToolTipText(node) : null;
        }

        @Override
        public JToolTip createToolTip() {
            JToolTip toolTip = super.createToolTip();
            if (model != null) {
                TreeMapFieldSettings<Color, Font> defaults = model.getSettings().getDefaultFieldSettings();
                toolTip.setBackground(color(model.getSettings().getTooltipBackground(), toolTip.getBackground()));
                toolTip.setForeground(color(defaults.getTooltipForeground(), toolTip.getForeground()));
                if (defaults.getTooltipFont() != null) {
                    toolTip.setFont(defaults.getTooltipFont().getNativeFont());
                }
            }
            return toolTip;
        }

        @Override
        protected void paintComponent(Graphics graphics) {
            Graphics2D g = (Graphics2D) graphics.create();
            try {
                renderingHints.apply(g);
                if (isPaintingForPrint() || getWidth() <= 0 || getHeight() <= 0) {
                    paintTreeMap(g, getWidth(), getHeight());
                    paintOverlays(g, false);
                    return;
                }
                if (!imageValid || image == null || image.getWidth() != getWidth() || image.getHeight() != getHeight()) {
                    updateImage();
                }
                g.drawImage(image, 0, 0, null);
                paintOverlays(g, true);
                if (showTiming && renderingTime >= 0) {
                    String text = renderingTime + " ms";
                    g.setFont(getFont() != null ? getFont() : new Font(Font.SANS_SERIF, Font.PLAIN, 11));
                    int textWidth = g.getFontMetrics().stringWidth(text);
                    g.setColor(new Color(255, 255, 255, 180));
                    g.fillRect(getWidth() - textWidth - 6, getHeight() - g.getFontMetrics().getHeight() - 2, textWidth + 6, g.getFontMetrics().getHeight() + 2);
                    g.setColor(Color.BLACK);
                    g.drawString(text, getWidth() - textWidth - 3, getHeight() - g.getFontMetrics().getDescent() - 2);
                }
            } finally {
                g.dispose();
            }
        }
    }
}
