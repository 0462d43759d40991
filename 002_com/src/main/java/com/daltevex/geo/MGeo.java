package com.daltevex.geo;

import com.daltevex.geo.model.GeoModel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JComponent;

/**
 * A map component: draws the areas of a {@link GeoModel}, north up, keeping their proportions.
 * Its view's range models choose the part of the map shown (zoom).
 */
public class MGeo extends JComponent {

    /**
     * The part of the map shown: each range model runs from 0 to {@link #RESOLUTION}, its value
     * and extent being the part of the map's width (from the west) or height (from the north).
     */
    public class View {
        private final BoundedRangeModel xRangeModel = new DefaultBoundedRangeModel(0, RESOLUTION, 0, RESOLUTION);
        private final BoundedRangeModel yRangeModel = new DefaultBoundedRangeModel(0, RESOLUTION, 0, RESOLUTION);

        View() {
            xRangeModel.addChangeListener(event -> repaint());
            yRangeModel.addChangeListener(event -> repaint());
        }

        public BoundedRangeModel getXRangeModel() {
            return xRangeModel;
        }

        public BoundedRangeModel getYRangeModel() {
            return yRangeModel;
        }
    }

    /**
     * The range of the view's range models.
     */
    public static final int RESOLUTION = 10000;

    private final View view = new View();
    private GeoModel model;
    private Rectangle2D bounds;

    public MGeo() {
        setBackground(Color.white);
        setForeground(Color.darkGray);
        setOpaque(true);
    }

    public View getView() {
        return view;
    }

    /**
     * Sets the map to draw.
     */
    public void setModel(GeoModel model) {
        this.model = model;
        bounds = null;
        if (model != null) {
            for (Shape shape : model.getShapes()) {
                if (bounds == null) {
                    bounds = shape.getBounds2D();
                } else {
                    bounds.add(shape.getBounds2D());
                }
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        BoundedRangeModel x = view.getXRangeModel();
        BoundedRangeModel y = view.getYRangeModel();
        if (bounds == null || bounds.getWidth() <= 0 || bounds.getHeight() <= 0 || x.getExtent() == 0 || y.getExtent() == 0) {
            return;
        }
        double width = bounds.getWidth() * x.getExtent() / RESOLUTION;
        double height = bounds.getHeight() * y.getExtent() / RESOLUTION;
        double west = bounds.getX() + bounds.getWidth() * x.getValue() / RESOLUTION;
        double north = bounds.getMaxY() - bounds.getHeight() * y.getValue() / RESOLUTION;
        double scale = Math.min(getWidth() / width, getHeight() / height);

        AffineTransform transform = new AffineTransform();
        transform.translate((getWidth() - width * scale) / 2, (getHeight() - height * scale) / 2);
        transform.scale(scale, -scale);
        transform.translate(-west, -north);

        Graphics2D g2 = (Graphics2D) g;
        for (Shape shape : model.getShapes()) {
            Shape screenShape = transform.createTransformedShape(shape);
            g2.setColor(Color.lightGray);
            g2.fill(screenShape);
            g2.setColor(getForeground());
            g2.draw(screenShape);
        }
    }
}
