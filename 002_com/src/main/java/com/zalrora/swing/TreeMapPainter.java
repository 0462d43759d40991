package com.zalrora.swing;

import com.daltevex.helper.ColorHelper;
import com.daltevex.igraphics.CPColor;
import com.daltevex.labeling.EnhancedLabel;
import com.zalrora.Depth;
import com.zalrora.Labeling;
import com.zalrora.LabelingFactory;
import com.zalrora.Rendering;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.swing.crossplatform.ShapeShape;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the nodes of a treemap model under its current root, in view coordinates: the cells filled with their
 * colours (flat or as cushions lit by the light source of the settings), borders, the group backgrounds and
 * headers of the labeling of each group's field, and the labels of the cells, behind them the value of the
 * background variable resized to fit the cell. Filtered cells, and cells not found by the search, are drawn faded.
 */
@SuppressWarnings({"rawtypes", "unchecked"}) // the settings hold their variables as raw fields
final class TreeMapPainter<N, Row, Column> {

    /**
     * Factor of the cushion height from one level to the next.
     */
    private static final double CUSHION_FACTOR = 0.75;

    /**
     * How much a filtered cell is faded towards the background.
     */
    private static final double FADE = 0.7;

    private static final Color NO_COLOR = new Color(160, 160, 160);

    private final TreeMapModel<N, Row, Column, Color, Font> model;
    private final TreeMapSettings<N, Column, Color, Font> settings;
    private final AffineTransform transform;
    private final Rendering rendering;
    private final Depth depth;
    private final Color background;
    private final double[] light;
    private final double ambient;
    private final EnhancedLabel label = new EnhancedLabel();
    private final List<TreeMapField> labelFields = new ArrayList<>();
    private final TreeMapField backgroundField;
    private final EnhancedLabel backgroundLabel = new EnhancedLabel();
    private Rectangle2D clip;

    /**
     * @param transform from the layout coordinates of the model to the view
     */
    TreeMapPainter(TreeMapModel<N, Row, Column, Color, Font> model, AffineTransform transform) {
        this.model = model;
        this.settings = model.getSettings();
        this.transform = transform;
        this.rendering = settings.getRendering();
        this.depth = settings.getDepth();
        this.background = color(settings.getBackground(), Color.WHITE);
        double lx = settings.getLightSourceX();
        double ly = settings.getLightSourceY();
        double lz = settings.getLightSourceZ();
        double length = Math.sqrt(lx * lx + ly * ly + lz * lz);
        this.light = length > 0 ? new double[]{lx / length, ly / length, lz / length} : new double[]{0, 0, 1};
        this.ambient = settings.getLightSourceAmbient();
        for (TreeMapField field : settings.getLabelVariablesSelection()) {
            if (field.isValid()) {
                labelFields.add(field);
            }
        }
        this.backgroundField = settings.getBackgroundTreeMapField().isValid() ? settings.getBackgroundTreeMapField() : null;
        backgroundLabel.setResizeTextToFitShape(true);
    }

    /**
     * Draws the background and the nodes under the current root in an area of the view.
     */
    void paint(Graphics2D g, int width, int height) {
        Rectangle2D area = new Rectangle2D.Double(0, 0, width, height);
        Rectangle clipBounds = g.getClipBounds();
        clip = clipBounds != null ? area.createIntersection(clipBounds) : area;
        g.setColor(background);
        g.fill(area);
        N root = model.getCurrentRoot();
        if (root == null || model.getShape(root) == null) {
            return;
        }
        configureLeafLabel();
        paintChildren(g, root, 0, new double[4], settings.getLightSourceHeight());
    }

    /**
     * Returns the shape of a node in the view, or null when the node is not drawn (not under the current root,
     * deeper than the depth shown, or not laid out).
     */
    Shape getRenderedShape(N node) {
        return isDrawn(model, node) ? toView(model.getShape(node)) : null;
    }

    /**
     * Returns whether a node is drawn: laid out, under the current root and not deeper than the depth shown.
     */
    static <N> boolean isDrawn(TreeMapModel<N, ?, ?, ?, ?> model, N node) {
        if (node == null || model.getShape(node) == null) {
            return false;
        }
        int level = 0;
        N current = model.getCurrentRoot();
        for (N n = node; n != current; n = model.getParent(n)) {
            if (n == null) {
                return false;
            }
            level++;
        }
        return level == 0 || model.getSettings().getDepth().display(level);
    }

    /**
     * Returns the deepest node drawn at a point of the view, or null.
     */
    N getNodeAt(double x, double y) {
        N node = model.getCurrentRoot();
        if (node == null || model.getShape(node) == null || !toView(model.getShape(node)).contains(x, y)) {
            return null;
        }
        int level = 0;
        boolean found = true;
        while (found && !model.hasNoChildren(node) && depth.display(level + 1)) {
            found = false;
            for (N child : model.getChildren(node)) {
                com.daltevex.geom.Shape shape = model.getShape(child);
                if (shape != null && toView(shape).contains(x, y)) {
                    node = child;
                    level++;
                    found = true;
                    break;
                }
            }
        }
        return node;
    }

    private void paintChildren(Graphics2D g, N parent, int level, double[] ridges, double height) {
        for (N child : model.getChildren(parent)) {
            paintNode(g, child, level + 1, ridges, height);
        }
    }

    private void paintNode(Graphics2D g, N node, int level, double[] ridges, double height) {
        com.daltevex.geom.Shape layoutShape = model.getShape(node);
        if (layoutShape == null) {
            return;
        }
        Shape shape = toView(layoutShape);
        Rectangle2D bounds = shape.getBounds2D();
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0 || !bounds.intersects(clip)) {
            return;
        }
        double[] cushion = ridges;
        if (rendering.isCushion()) {
            cushion = ridges.clone();
            addRidge(cushion, 0, bounds.getMinX(), bounds.getMaxX(), height);
            addRidge(cushion, 2, bounds.getMinY(), bounds.getMaxY(), height);
        }
        if (!model.hasNoChildren(node) && depth.display(level + 1)) {
            paintGroup(g, node, shape, level, cushion, height * CUSHION_FACTOR);
        } else {
            paintLeaf(g, node, shape, cushion);
        }
    }

    private void paintGroup(Graphics2D g, N node, Shape shape, int level, double[] cushion, double height) {
        TreeMapFieldSettings<Color, Font> fieldSettings = settings.getFieldSettings(model.getGroupByField(node));
        Labeling labeling = fieldSettings.getLabeling();
        Color nestingBackground = color(fieldSettings.getNestingBackground(), background);
        Color headerBackground = color(fieldSettings.getHeaderBackground(), nestingBackground);
        g.setColor(nestingBackground);
        g.fill(shape);
        Rectangle2D header = getHeaderBand(node);
        if (labeling == LabelingFactory.HEADER && header != null) {
            g.setColor(headerBackground);
            g.fill(header);
        }

        paintChildren(g, node, level, cushion, height);

        if (rendering.isBorder()) {
            paintBorder(g, shape, fieldSettings);
        }
        String text = model.getLabelName(node);
        if (labeling == LabelingFactory.HEADER && header != null) {
            configureHeaderLabel(fieldSettings, false).paint(g, text, header, headerBackground);
        } else if (labeling == LabelingFactory.SURROUND && header != null) {
            configureHeaderLabel(fieldSettings, false).paint(g, text, header, nestingBackground);
        } else if (labeling == LabelingFactory.OVERLAY) {
            Rectangle2D nested = toView(model.getNestedShape(node)).getBounds2D();
            Font font = fieldSettings.getHeaderFont().getNativeFont();
            double bandHeight = Math.min(nested.getHeight(), Math.ceil(font.getSize2D() * 1.3) + 2);
            Rectangle2D band = new Rectangle2D.Double(nested.getX(), nested.getY(), nested.getWidth(), bandHeight);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            g2.setColor(headerBackground);
            g2.fill(band);
            g2.dispose();
            configureHeaderLabel(fieldSettings, false).paint(g, text, band, headerBackground);
        } else if (labeling == LabelingFactory.EXPAND) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));
            configureHeaderLabel(fieldSettings, true).paint(g2, text, toView(model.getNestedShape(node)), null);
            g2.dispose();
        }
    }

    private void paintLeaf(Graphics2D g, N node, Shape shape, double[] cushion) {
        Color color = color(model.getColor(node), NO_COLOR);
        if (model.getFilter().isFiltered(node) || model.getSearch().isFiltered(node)) {
            color = ColorHelper.mix(color, background, FADE);
        }
        if (rendering.isCushion()) {
            paintCushion(g, shape, color, cushion);
        } else {
            g.setColor(color);
            g.fill(shape);
        }
        if (rendering.isBorder()) {
            paintBorder(g, shape, settings.getFieldSettings(model.getGroupByField(node)));
        }
        if (backgroundField != null) {
            backgroundLabel.setForeground(ColorHelper.mix(color, ColorHelper.blackOrWhite(color), 0.25));
            backgroundLabel.paint(g, model.getStringValue(node, backgroundField, settings.getFieldSettings(backgroundField)), shape, null);
        }
        String text = getLabel(node);
        if (text != null) {
            label.paint(g, text, shape, color);
        }
    }

    private void paintBorder(Graphics2D g, Shape shape, TreeMapFieldSettings<Color, Font> fieldSettings) {
        Double thickness = fieldSettings.getBorderThickness();
        if (thickness == null || thickness <= 0) {
            return;
        }
        g.setColor(color(fieldSettings.getBorderColor(), Color.DARK_GRAY));
        g.setStroke(new BasicStroke(thickness.floatValue()));
        g.draw(shape);
    }

    /**
     * Fills a cell with its colour lit as a cushion: the cushion is the sum of the parabolic ridges of the cell
     * and of its ancestors (van Wijk and van de Wetering), coefficients {s1x, s2x, s1y, s2y}.
     */
    private void paintCushion(Graphics2D g, Shape shape, Color color, double[] cushion) {
        Rectangle bounds = shape.getBounds().intersection(clip.getBounds());
        if (bounds.isEmpty()) {
            return;
        }
        BufferedImage image = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_ARGB);
        double diffuse = 1 - ambient;
        // a flat part of a cushion has the colour of the cell
        double flat = ambient + diffuse * light[2];
        for (int py = 0; py < bounds.height; py++) {
            double y = bounds.y + py + 0.5;
            double ny = -(2 * cushion[3] * y + cushion[2]);
            for (int px = 0; px < bounds.width; px++) {
                double x = bounds.x + px + 0.5;
                double nx = -(2 * cushion[1] * x + cushion[0]);
                double cosine = (nx * light[0] + ny * light[1] + light[2]) / Math.sqrt(nx * nx + ny * ny + 1);
                double intensity = (ambient + diffuse * Math.max(0, cosine)) / flat;
                image.setRGB(px, py, 0xff000000 | scale(color.getRed(), intensity) << 16 | scale(color.getGreen(), intensity) << 8 | scale(color.getBlue(), intensity));
            }
        }
        Graphics2D g2 = (Graphics2D) g.create();
        g2.clip(shape);
        g2.drawImage(image, bounds.x, bounds.y, null);
        g2.dispose();
    }

    private static int scale(int component, double intensity) {
        return (int) Math.min(255, Math.round(component * intensity));
    }

    private static void addRidge(double[] cushion, int offset, double from, double to, double height) {
        if (to > from) {
            cushion[offset] += 4 * height * (to + from) / (to - from);
            cushion[offset + 1] -= 4 * height / (to - from);
        }
    }

    /**
     * Returns the header band of a group in the view: between the top margin and its children; null when the
     * group has none.
     */
    private Rectangle2D getHeaderBand(N node) {
        com.daltevex.geom.Shape shape = model.getShape(node);
        com.daltevex.geom.Shape nested = model.getNestedShape(node);
        if (!(shape instanceof com.daltevex.geom.Rectangle2D) || !(nested instanceof com.daltevex.geom.Rectangle2D)) {
            return null;
        }
        com.daltevex.geom.Rectangle2D outer = (com.daltevex.geom.Rectangle2D) shape;
        com.daltevex.geom.Rectangle2D inner = (com.daltevex.geom.Rectangle2D) nested;
        double margin = inner.getX() - outer.getX();
        double top = outer.getY() + margin;
        if (inner.getY() - top < 1) {
            return null;
        }
        return toView(new com.daltevex.geom.Rectangle2D.Double(inner.getX(), top, inner.getWidth(), inner.getY() - top)).getBounds2D();
    }

    /**
     * Returns the label of a cell: the values of the label variables, one a line (a group shown as a cell: its
     * name); null when there is none.
     */
    private String getLabel(N node) {
        if (labelFields.isEmpty()) {
            return null;
        }
        if (!model.hasNoChildren(node)) {
            return model.getLabelName(node);
        }
        StringBuilder text = new StringBuilder();
        for (TreeMapField field : labelFields) {
            String value = model.getStringValue(node, field, settings.getFieldSettings(field));
            if (value != null && !value.isEmpty()) {
                text.append(text.length() > 0 ? "\n" : "").append(value);
            }
        }
        return text.length() > 0 ? text.toString() : null;
    }

    /**
     * Sets up the label of the cells with the labeling settings of the first label variable.
     */
    private void configureLeafLabel() {
        if (labelFields.isEmpty()) {
            return;
        }
        TreeMapFieldSettings<Color, Font> s = settings.getFieldSettings(labelFields.get(0));
        label.setFont(s.getLabelingFont().getNativeFont());
        label.setForeground(color(s.getLabelingForeground(), Color.BLACK));
        label.setEffect(s.getLabelingEffect());
        label.setEffectColor(color(s.getLabelingEffectColor(), Color.WHITE));
        label.setEffectOpacity(s.getLabelingEffectOpacity());
        label.setHorizontalAlignment(s.getLabelingHorizontalAlignment());
        label.setVerticalAlignment(s.getLabelingVerticalAlignment());
        label.setRendering(s.getLabelingRendering());
        label.setMinimumCharactersToDisplay(s.getLabelingMinimumCharactersToDisplay());
        label.setShrinkTextToFitShape(s.getLabelingShrinkTextToFitShape());
        label.setResizeTextToFitShape(s.getLabelingResizeTextToFitShape());
        label.setContrastEnhancement(s.getLabelingContrastEnhancement());
    }

    /**
     * Returns a label set up with the header settings of a group's field.
     *
     * @param expand whether the text is fitted to the whole group, centred
     */
    private EnhancedLabel configureHeaderLabel(TreeMapFieldSettings<Color, Font> s, boolean expand) {
        EnhancedLabel header = new EnhancedLabel();
        header.setFont(s.getHeaderFont().getNativeFont());
        header.setForeground(color(s.getHeaderForeground(), Color.BLACK));
        header.setEffect(s.getHeaderEffect());
        header.setEffectColor(color(s.getHeaderEffectColor(), Color.WHITE));
        header.setEffectOpacity(s.getHeaderEffectOpacity());
        header.setRendering(expand ? EnhancedLabel.Rendering.WordWrap : s.getHeaderRendering());
        header.setMinimumCharactersToDisplay(s.getHeaderMinimumCharactersToDisplay());
        header.setHorizontalAlignment(expand ? javax.swing.SwingConstants.CENTER : s.getHeaderHorizontalAlignment());
        header.setVerticalAlignment(expand ? javax.swing.SwingConstants.CENTER : s.getHeaderVerticalAlignment());
        header.setResizeTextToFitShape(expand);
        return header;
    }

    /**
     * Returns a shape of the model in view coordinates.
     */
    Shape toView(com.daltevex.geom.Shape shape) {
        if (shape instanceof com.daltevex.geom.Rectangle2D) {
            com.daltevex.geom.Rectangle2D r = (com.daltevex.geom.Rectangle2D) shape;
            double[] corners = {r.getMinX(), r.getMinY(), r.getMaxX(), r.getMaxY()};
            transform.transform(corners, 0, corners, 0, 2);
            return new Rectangle2D.Double(Math.min(corners[0], corners[2]), Math.min(corners[1], corners[3]),
                    Math.abs(corners[2] - corners[0]), Math.abs(corners[3] - corners[1]));
        }
        return transform.createTransformedShape(new ShapeShape(shape));
    }

    private static Color color(CPColor<Color> color, Color fallback) {
        return color != null && color.getNativeColor() != null ? color.getNativeColor() : fallback;
    }
}
