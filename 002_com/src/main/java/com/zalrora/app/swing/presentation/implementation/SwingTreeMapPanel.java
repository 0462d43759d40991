/*
 * Wraps a treemap view in a BorderLayout panel. The view's component sits inside an axis plot
 * panel in the centre, with range sliders on the top and right axes working on the view's X and Y
 * range models. A path panel in the south starts hidden. setModel forwards one model to both the
 * view and the path panel, and the panel itself serves as the native component.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.daltevex.layoutmanager.FixedProportionalConstraint;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.slider.swing.TrapezoidRangeSlider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapPanel;
import com.zalrora.TreeMapView;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.print.Printable;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Panel with treemap.
 */
public class SwingTreeMapPanel extends JPanel implements TreeMapPanel<JComponent> {

    /**
     * Underlying treemap
     */
    private final TreeMapView<JComponent, ?, ?, ?, Color, Font> treeMap;

    /**
     * Path panel, can be disabled
     */
    private final PathPanel pathPanel;

     public SwingTreeMapPanel(final TreeMapView<JComponent, ?, ?, ?, Color, Font> treeMap) {
        this.treeMap = treeMap;

        setLayout(new BorderLayout());

        AxisPlotPanel<JComponent> axisPlotPanel = new SwingAxisPlotPanel();
        add(axisPlotPanel.getNativeComponent(), BorderLayout.CENTER);

        axisPlotPanel.addComponent(treeMap.getNativeComponent());

        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        // The horizontal slider works on the view's X range model through this adapter.
        BoundedIntervalRangeSliderAdapter xSliderModel = new BoundedIntervalRangeSliderAdapter(treeMap.getXRangeModel(), 0, 0);
        JRangeSlider xRangeSlider = new JRangeSlider(xSliderModel, SwingConstants.HORIZONTAL);
        JComponent xZoomTrapezoid = new TrapezoidRangeSlider(xRangeSlider);
        xZoomTrapezoid.setOpaque(true);
        JPanel xRange = new JPanel();
        // Stacks the slider above the trapezoid. The slider gets a minimum-based constraint and
        // the trapezoid a fixed one.
        xRange.setLayout(new VerticalProportionalLayoutManager());
        xRange.add(xRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
        xRange.add(xZoomTrapezoid, new FixedProportionalConstraint(12, 0, 0, 0, 0));
        SimpleRangeSliderController xSliderController = new SimpleRangeSliderController(xRangeSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(xRange);


                axisPlotPanel.setRightAxisVisible(true);
                // Same construction for the vertical axis, this time working on the view's Y range
                // model.
                BoundedIntervalRangeSliderAdapter ySliderModel = new BoundedIntervalRangeSliderAdapter(treeMap.getYRangeModel(), 0, 0);
                JRangeSlider yRangeSlider = new JRangeSlider(ySliderModel, SwingConstants.VERTICAL);
                JComponent yZoomTrapezoid = new TrapezoidRangeSlider(yRangeSlider);
                yZoomTrapezoid.setOpaque(true);
                JPanel yRange = new JPanel();
                yRange.setLayout(new HorizontalProportionalLayoutManager());
                // Here the trapezoid is added before the slider, the reverse of the order used on
                // the top axis.
                yRange.add(yZoomTrapezoid, new FixedProportionalConstraint(12, 0, 0, 0, 0));
                yRange.add(yRangeSlider, new MinimumProportionalConstraint(0, 0, 0, 0));
                SimpleRangeSliderController ySliderController = new SimpleRangeSliderController(yRangeSlider, true);
                axisPlotPanel.addRightYAxisComponent(yRange);

                // Raw type, matching the raw model handed over in setModel. The panel starts
                // hidden, so BorderLayout gives the south region no space. Its listeners still
                // register once a model is set.
                pathPanel = new PathPanel();
                pathPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 0));
                add(pathPanel, BorderLayout.SOUTH);
                pathPanel.setVisible(false);
    }

    /**
     * The view receives the model first, then the path panel, which moves its listeners from any
     * earlier model to this one.
     */
    public void setModel(TreeMapModel model) {
        treeMap.setModel(model);
        pathPanel.setModel(model);
    }

    public TreeMapView<JComponent, ?, ?, ?, Color, Font> getTreeMapView() {
        return treeMap;
    }

    /**
     * Always returns null, so this panel supplies no printable.
     */
    public Printable getPrintable() {
        return null;
    }

    public JComponent getNativeComponent() {
        return this;
    }
}
