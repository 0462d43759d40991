package com.zalrora.swing.treeplot;

import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.igraphics.CPColor;
import com.daltevex.plot.Guide;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.treeplot.TreePlotModel;
import com.zalrora.treeplot.TreePlotSettings;
import com.zalrora.treeplot.TreePlotView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

/**
 * Swing view of a tree plot model. It draws one mark per node under the current root of the
 * treemap model (with the settings' group-by on: every node, each linked by a line to its parent;
 * off: the leaves only) at the node's values of the X and Y variables (aggregated for groups),
 * as a disc of the node's treemap color whose area follows the node's size (the largest is the
 * bubble size of the settings). The mouse probes the mark under it and a click selects it (with
 * Ctrl it is added or removed), as in the treemap.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingTreePlotView<N, Row, Column> extends JComponent implements TreePlotView<JComponent, N, Row, Column, Color, Font> {

    private static final double MINIMUM_DIAMETER = 4;

    /**
     * Part of the values' range left free on each side, so the marks at the ends show whole.
     */
    private static final double MARGIN = 0.05;

    private final TreePlotModel<N, Row, Column, Color, Font> model;
    private final Guide xGuide = new Guide();
    private final Guide yGuide = new Guide();

    /**
     * The marks in drawing order (largest first), null when they must be computed again.
     */
    private List<Mark> marks;

    /**
     * A node placed on the plot: its values and its diameter in pixels.
     */
    private final class Mark {
        final N node;
        final double x;
        final double y;
        final double size;
        double diameter;

        Mark(N node, double x, double y, double size) {
            this.node = node;
            this.x = x;
            this.y = y;
            this.size = size;
        }

        double getScreenX() {
            return xGuide.toScreen(x, getWidth());
        }

        double getScreenY() {
            return getHeight() - yGuide.toScreen(y, getHeight());
        }

        Shape getShape() {
            return new Ellipse2D.Double(getScreenX() - diameter / 2, getScreenY() - diameter / 2, diameter, diameter);
        }
    }

    public SwingTreePlotView(TreePlotModel<N, Row, Column, Color, Font> model) {
        this.model = model;
        setOpaque(true);
        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = model.getTreeMapModel();
        treeMapModel.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent event) {
                update();
            }

            @Override
            public void tableModelChanged() {
                update();
            }
        });
        SingleSelectionListener<TreeMapField<N, Column>> variableListener = event -> update();
        model.getXVariable().addSingleSelectionListener(variableListener);
        model.getYVariable().addSingleSelectionListener(variableListener);
        model.getSettings().getProperties().addPropertiesListener((name, event) -> update());
        model.getSettings().getBubbleSizeInterval().addIntervalListener(event -> update());
        treeMapModel.getProbing().addSingleSelectionListener(event -> repaint());
        treeMapModel.getSelection().addSelectionListener(event -> repaint());
        treeMapModel.getHighlighting().addSelectionListener(event -> repaint());

        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mouseMoved(MouseEvent event) {
                N node = getNodeAt(event.getX(), event.getY());
                if (node != null) {
                    treeMapModel.getProbing().setSelected(node);
                } else {
                    treeMapModel.getProbing().clearSelection();
                }
            }

            @Override
            public void mouseExited(MouseEvent event) {
                treeMapModel.getProbing().clearSelection();
            }

            @Override
            public void mouseClicked(MouseEvent event) {
                if (!SwingUtilities.isLeftMouseButton(event)) {
                    return;
                }
                N node = getNodeAt(event.getX(), event.getY());
                if ((event.getModifiersEx() & (InputEvent.CTRL_DOWN_MASK | InputEvent.META_DOWN_MASK)) != 0) {
                    if (node != null) {
                        treeMapModel.getSelection().setSelectedState(node, !treeMapModel.getSelection().isSelected(node));
                    }
                } else if (node != null) {
                    treeMapModel.getSelection().setSelectedIterable(Collections.singletonList(node));
                } else {
                    treeMapModel.getSelection().clearSelection();
                }
            }
        };
        addMouseListener(mouse);
        addMouseMotionListener(mouse);
        ToolTipManager.sharedInstance().registerComponent(this);
        updateMarks();
    }

    @Override
    public Guide getXGuide() {
        return xGuide;
    }

    @Override
    public Guide getYGuide() {
        return yGuide;
    }

    /**
     * Returns the mark of a node in the coordinates of the component, or null when the node has no
     * mark (not under the current root, a group while group-by is off, or no value for a variable).
     */
    public Shape getMarkShape(N node) {
        for (Mark mark : getMarks()) {
            if (mark.node == node) {
                return mark.getShape();
            }
        }
        return null;
    }

    /**
     * Returns the node whose mark is on top at the point, or null.
     */
    public N getNodeAt(int x, int y) {
        List<Mark> list = getMarks();
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getShape().contains(x, y)) {
                return list.get(i).node;
            }
        }
        return null;
    }

    /**
     * Computes the marks again on the event thread (model events come from the model's worker).
     */
    private void update() {
        if (SwingUtilities.isEventDispatchThread()) {
            updateMarks();
        } else {
            SwingUtilities.invokeLater(this::updateMarks);
        }
    }

    private void updateMarks() {
        marks = null;
        getMarks();
        repaint();
    }

    private List<Mark> getMarks() {
        if (marks == null) {
            marks = computeMarks();
        }
        return marks;
    }

    /**
     * Places the nodes under the current root, sizes their marks and fits the guides to their values.
     */
    private List<Mark> computeMarks() {
        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = model.getTreeMapModel();
        TreeMapField<N, Column> xField = model.getXVariable().getSelected();
        TreeMapField<N, Column> yField = model.getYVariable().getSelected();
        xGuide.setTitle(xField != null && xField.isValid() ? xField.getName() : "");
        yGuide.setTitle(yField != null && yField.isValid() ? yField.getName() : "");
        List<Mark> list = new ArrayList<>();
        N root = treeMapModel.getCurrentRoot();
        if (root == null || xField == null || !xField.isValid() || yField == null || !yField.isValid()) {
            return list;
        }
        boolean groups = model.getSettings().getGroupBy();
        TreeMapField<N, Column> sizeField = treeMapModel.getSettings().getSizeTreeMapField();
        boolean sized = sizeField != null && sizeField.isValid() && treeMapModel.isNumericType(sizeField);
        Map<N, Double> leafCounts = new HashMap<>();
        for (N node : treeMapModel.preorderEnumeration(root)) {
            if (node == root || (!groups && !treeMapModel.hasNoChildren(node))) {
                continue;
            }
            Double x = number(treeMapModel.getAggregateValue(node, xField));
            Double y = number(treeMapModel.getAggregateValue(node, yField));
            if (x != null && y != null) {
                Double size = sized ? number(treeMapModel.getAggregateValue(node, sizeField)) : null;
                list.add(new Mark(node, x, y, size != null ? Math.abs(size) : leafCount(treeMapModel, node, leafCounts)));
            }
        }
        fitGuides(list);
        double maximumSize = 0;
        for (Mark mark : list) {
            maximumSize = Math.max(maximumSize, mark.size);
        }
        double maximumDiameter = Math.max(model.getSettings().getBubbleSizeInterval().getEnd(), MINIMUM_DIAMETER);
        for (Mark mark : list) {
            mark.diameter = Math.max(MINIMUM_DIAMETER, maximumSize > 0 ? maximumDiameter * Math.sqrt(mark.size / maximumSize) : MINIMUM_DIAMETER);
        }
        // the largest first, so that small marks stay visible over large ones (a stable sort keeps
        // a parent before a child of the same size)
        list.sort(Comparator.comparingDouble((Mark mark) -> mark.diameter).reversed());
        return list;
    }

    private double leafCount(TreeMapModel<N, Row, Column, Color, Font> treeMapModel, N node, Map<N, Double> counts) {
        Double count = counts.get(node);
        if (count == null) {
            double sum = 0;
            for (N leaf : treeMapModel.preorderEnumeration(node)) {
                if (treeMapModel.hasNoChildren(leaf)) {
                    sum++;
                }
            }
            count = sum;
            counts.put(node, count);
        }
        return count;
    }

    private static Double number(Object value) {
        return value instanceof Number && Double.isFinite(((Number) value).doubleValue()) ? ((Number) value).doubleValue() : null;
    }

    private void fitGuides(List<Mark> list) {
        double minX = Double.POSITIVE_INFINITY, maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY, maxY = Double.NEGATIVE_INFINITY;
        for (Mark mark : list) {
            minX = Math.min(minX, mark.x);
            maxX = Math.max(maxX, mark.x);
            minY = Math.min(minY, mark.y);
            maxY = Math.max(maxY, mark.y);
        }
        if (list.isEmpty()) {
            xGuide.setRange(0, 1);
            yGuide.setRange(0, 1);
        } else {
            xGuide.setRange(minX - (maxX - minX) * MARGIN, maxX + (maxX - minX) * MARGIN);
            yGuide.setRange(minY - (maxY - minY) * MARGIN, maxY + (maxY - minY) * MARGIN);
        }
    }

    @Override
    public String getToolTipText(MouseEvent event) {
        N node = getNodeAt(event.getX(), event.getY());
        if (node == null) {
            return null;
        }
        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = model.getTreeMapModel();
        StringBuilder text = new StringBuilder("<html><b>").append(escape(treeMapModel.getLabelName(node))).append("</b>");
        for (TreeMapField<N, Column> field : List.of(model.getXVariable().getSelected(), model.getYVariable().getSelected())) {
            String value = treeMapModel.getStringValue(node, field, treeMapModel.getSettings().getFieldSettings(field));
            text.append("<br>").append(escape(field.getName())).append(": ").append(escape(value));
        }
        return text.append("</html>").toString();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics2D g = (Graphics2D) graphics.create();
        try {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            paintPlot(g);
        } finally {
            g.dispose();
        }
    }

    private void paintPlot(Graphics2D g) {
        TreePlotSettings<Color> settings = model.getSettings();
        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = model.getTreeMapModel();
        int width = getWidth();
        int height = getHeight();
        g.setColor(color(settings.getBackground(), Color.WHITE));
        g.fillRect(0, 0, width, height);

        // grid at the ticks of the guides
        Color gridColor = color(settings.getGridColor(), Color.LIGHT_GRAY);
        g.setColor(gridColor);
        g.setStroke(new BasicStroke((float) settings.getGridThickness()));
        for (double tick : xGuide.getTicks(width)) {
            double x = xGuide.toScreen(tick, width - 1);
            g.draw(new Line2D.Double(x, 0, x, height));
        }
        for (double tick : yGuide.getTicks(height)) {
            double y = height - 1 - yGuide.toScreen(tick, height - 1);
            g.draw(new Line2D.Double(0, y, width, y));
        }

        List<Mark> list = getMarks();
        Map<N, Mark> byNode = new HashMap<>();
        for (Mark mark : list) {
            byNode.put(mark.node, mark);
        }
        // the tree: each mark linked to its parent's
        g.setStroke(new BasicStroke(1f));
        g.setColor(gridColor.darker());
        for (Mark mark : list) {
            Mark parent = byNode.get(treeMapModel.getParent(mark.node));
            if (parent != null) {
                g.draw(new Line2D.Double(parent.getScreenX(), parent.getScreenY(), mark.getScreenX(), mark.getScreenY()));
            }
        }
        Color outline = new Color(96, 96, 96);
        for (Mark mark : list) {
            Shape shape = mark.getShape();
            g.setColor(color(treeMapModel.getColor(mark.node), Color.GRAY));
            g.fill(shape);
            g.setColor(outline);
            g.draw(shape);
        }

        // highlighted, selected and probed marks
        Color probingColor = color(treeMapModel.getSettings().getProbingColor(), Color.RED);
        Color selectionColor = color(treeMapModel.getSettings().getSelectionColor(), Color.BLUE);
        g.setStroke(new BasicStroke(2));
        for (Mark mark : list) {
            if (treeMapModel.getSelection().isSelected(mark.node)) {
                g.setColor(selectionColor);
                g.draw(mark.getShape());
            } else if (treeMapModel.getHighlighting().isSelected(mark.node)) {
                g.setColor(probingColor);
                g.draw(mark.getShape());
            }
        }
        Mark probed = byNode.get(treeMapModel.getProbing().getSelected());
        if (probed != null) {
            g.setColor(probingColor);
            g.draw(probed.getShape());
        }
    }

    private static Color color(CPColor<Color> color, Color fallback) {
        return color != null && color.getNativeColor() != null ? color.getNativeColor() : fallback;
    }
}
