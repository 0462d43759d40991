/*
 * Builds a Swing panel that puts a tree plot's native component inside an axis panel driven by the
 * plot view's X and Y guides. A bar above it holds two combo boxes bound to the plot model's X and
 * Y variables and a switch bound to the "groupBy" setting. The combo choices are the numeric
 * fields of the treemap model, and they are rebuilt on the event dispatch thread whenever its
 * columns change.
 */
package com.zalrora.app.swing.presentation.implementation.treeplot;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;
import com.zalrora.treeplot.TreePlot;
import com.zalrora.treeplot.TreePlotModel;
import com.zalrora.treeplot.TreePlotPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Panel with a tree plot framed by its axes, under a bar choosing the X and Y variables (the
 * numeric variables of the data) and whether the groups are plotted.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class SwingTreePlotPanel<N, Row, Column> extends JPanel implements TreePlotPanel<JComponent> {

    private final TreePlotModel<N, Row, Column, Color, Font> model;
    private final SwingAxisPlotPanel axisPlotPanel;
    private final CPComboBox<JComponent, TreeMapField<N, Column>> xComboBox;
    private final CPComboBox<JComponent, TreeMapField<N, Column>> yComboBox;

    public SwingTreePlotPanel(TreePlot<JComponent, N, Row, Column, Color, Font> treePlot) {
        super(new BorderLayout());
        this.model = treePlot.getModel();
        SwingFactory factory = SwingFactory.getInstance();

        axisPlotPanel = new SwingAxisPlotPanel(treePlot.getView().getXGuide(), treePlot.getView().getYGuide());
        axisPlotPanel.addComponent(treePlot.getNativeComponent());
        add(axisPlotPanel, BorderLayout.CENTER);

        // Both combos share this one list, which is empty when no column is numeric.
        List<TreeMapField<N, Column>> variables = getNumericVariables();
        xComboBox = factory.createComboBox(model.getXVariable(), variables);
        yComboBox = factory.createComboBox(model.getYVariable(), variables);
        MutableProperty<Boolean> groupBy = model.getSettings().getProperties().getProperty("groupBy");

        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEADING));
        bar.add(new JLabel("X:"));
        bar.add(xComboBox.getNativeComponent());
        bar.add(new JLabel("Y:"));
        bar.add(yComboBox.getNativeComponent());
        bar.add(new JLabel("Groups:"));
        bar.add(factory.createSwitch(groupBy).getNativeComponent());
        add(bar, BorderLayout.NORTH);

        // Only column changes refresh the choices; tree, layout and colour events are ignored.
        model.getTreeMapModel().addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent event) {
            }

            @Override
            public void tableModelChanged() {
                // TreeMapListener events may arrive off the event thread, so the combos are
                // updated on the EDT. The list is recomputed there so it matches the columns at
                // the moment it runs.
                SwingUtilities.invokeLater(() -> {
                    List<TreeMapField<N, Column>> values = getNumericVariables();
                    // Each combo is rebound to the same variable property with the new choices.
                    xComboBox.setModel(model.getXVariable(), values);
                    yComboBox.setModel(model.getYVariable(), values);
                });
            }
        });
    }

    private List<TreeMapField<N, Column>> getNumericVariables() {
        TreeMapModel<N, Row, Column, Color, Font> treeMapModel = model.getTreeMapModel();
        List<TreeMapField<N, Column>> variables = new ArrayList<>();
        // Walks the columns by address in column order and keeps a field only when the model calls
        // it numeric. For example, columns name, price and count, with price and count numeric,
        // give [price, count].
        for (int c = 0; c < treeMapModel.getColumnCount(); c++) {
            TreeMapField<N, Column> field = treeMapModel.getTreeMapField(c);
            if (treeMapModel.isNumericType(field)) {
                variables.add(field);
            }
        }
        return variables;
    }

    /**
     * Returns the part of the panel that exports and printing show: the plot with its axes.
     */
    public JComponent getSnapshotPanel() {
        return axisPlotPanel;
    }

    @Override
    public JComponent getNativeComponent() {
        // The whole panel, bar included, is the native component, while getSnapshotPanel gives
        // only the plot with its axes.
        return this;
    }
}
