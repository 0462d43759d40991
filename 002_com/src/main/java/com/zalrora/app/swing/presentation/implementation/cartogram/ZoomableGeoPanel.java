/*
 * Shows an MGeo inside an axis plot panel and adds zoom sliders along the top and right edges that
 * drive the geo view's x and y range models. The constructor builds everything: the geo sits in
 * the plot centre, and each axis gets a JRangeSlider over an adapter of the matching range model,
 * with a trapezoid strip beside it. setModel and getGeo pass through to the single geo given at
 * construction.
 */
package com.zalrora.app.swing.presentation.implementation.cartogram;

import com.daltevex.geo.MGeo;
import com.daltevex.geo.model.GeoModel;
import com.daltevex.layoutmanager.FixedProportionalConstraint;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.daltevex.slider.adapter.MBoundedRangeRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.slider.swing.TrapezoidRangeSlider;
import com.daltevex.util.java2d.RenderingHintsModel;
import com.daltevex.util.swing.MPanel;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class ZoomableGeoPanel extends MPanel {

    /**
     * Set once in the constructor; setModel forwards to it, so new data reaches the same instance
     * whose view ranges the sliders were bound to.
     */
    private final MGeo geo;

    public ZoomableGeoPanel(MGeo geo, RenderingHintsModel renderingHintsModel) {
        super(renderingHintsModel);

        this.geo = geo;

        setLayout(new BorderLayout());

        AxisPlotPanel<JComponent> axisPlotPanel;
        axisPlotPanel = new SwingAxisPlotPanel();
        add(axisPlotPanel.getNativeComponent(), BorderLayout.CENTER);
        axisPlotPanel.addComponent(geo);
        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        {
            // The slider reads and writes the view's x range through this adapter; the panel keeps
            // no range state of its own.
            MBoundedRangeRangeSliderAdapter xSliderModel = new MBoundedRangeRangeSliderAdapter(geo.getView().getXRangeModel());

            JRangeSlider xRangeSlider = new JRangeSlider(xSliderModel, SwingConstants.HORIZONTAL);
            JComponent xZoomTrapezoid = new TrapezoidRangeSlider(xRangeSlider);
            xZoomTrapezoid.setOpaque(true);

            JPanel xRange = new JPanel();
            xRange.setLayout(new VerticalProportionalLayoutManager());
            xRange.add(xRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
            // The trapezoid gets a fixed 12 in the layout while the slider takes a
            // minimum-proportional constraint, so the slider absorbs the rest of the strip.
            xRange.add(xZoomTrapezoid, new FixedProportionalConstraint(12, 0, 0, 0, 0));

            // Not stored in a field; the controller is only created with the slider and the true
            // flag and is never referenced again by this panel.
            new SimpleRangeSliderController(xRangeSlider, true);

            axisPlotPanel.addTopTimeAxisComponent(xRange);
        }
        axisPlotPanel.setRightAxisVisible(true);
        {
            MBoundedRangeRangeSliderAdapter ySliderModel = new MBoundedRangeRangeSliderAdapter(geo.getView().getYRangeModel());

            JRangeSlider yRangeSlider = new JRangeSlider(ySliderModel, SwingConstants.VERTICAL);
            JComponent yZoomTrapezoid = new TrapezoidRangeSlider(yRangeSlider);
            yZoomTrapezoid.setOpaque(true);

            JPanel yRange = new JPanel();
            // The order is reversed compared with the x strip: the trapezoid is added before the
            // slider, laid out side by side for the vertical axis.
            yRange.setLayout(new HorizontalProportionalLayoutManager());
            yRange.add(yZoomTrapezoid, new FixedProportionalConstraint(12, 0, 0, 0, 0));
            yRange.add(yRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));

            new SimpleRangeSliderController(yRangeSlider, true);

            axisPlotPanel.addRightYAxisComponent(yRange);
        }

    }

    /**
     * Delegates to the geo; the sliders stay bound to the range models fetched from geo.getView()
     * at construction.
     */
    public void setModel(GeoModel model) {
        geo.setModel(model);
    }

    public MGeo getGeo() {
        return geo;
    }
}
