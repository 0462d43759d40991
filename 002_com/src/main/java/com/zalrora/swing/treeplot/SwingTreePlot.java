package com.zalrora.swing.treeplot;

import com.daltevex.crossplatform.swing.SwingFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.treeplot.DefaultTreePlotModel;
import com.zalrora.treeplot.TreePlot;
import com.zalrora.treeplot.TreePlotModel;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;

/**
 * Swing tree plot component: a tree plot model and the {@link SwingTreePlotView} drawing it.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingTreePlot<N, Row, Column> implements TreePlot<JComponent, N, Row, Column, Color, Font> {

    private final TreePlotModel<N, Row, Column, Color, Font> model;
    private final SwingTreePlotView<N, Row, Column> view;

    public SwingTreePlot(TreePlotModel<N, Row, Column, Color, Font> model) {
        this.model = model;
        this.view = new SwingTreePlotView<>(model);
    }

    /**
     * Creates a tree plot of a treemap model, with a tree plot model of its own.
     */
    public SwingTreePlot(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {
        this(new DefaultTreePlotModel<>(treeMapModel, SwingFactory.getInstance(), SwingFactory.getInstance(), SwingFactory.getInstance()));
    }

    @Override
    public JComponent getNativeComponent() {
        return view;
    }

    @Override
    public TreePlotModel<N, Row, Column, Color, Font> getModel() {
        return model;
    }

    @Override
    public SwingTreePlotView<N, Row, Column> getView() {
        return view;
    }
}
