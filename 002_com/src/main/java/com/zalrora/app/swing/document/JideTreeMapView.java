/*
 * Supplies the concrete Swing components for each part of the tree-map view: the tree map, the
 * tree plot and its axis panel, the tree table, the filters, the details and the color-map editor
 * factory. Each factory method reads its model from getDocument() at the moment it is called, so
 * the components bind to whichever document is current then. Style classes are ignored.
 */
package com.zalrora.app.swing.document;

import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.colormap.swing.SwingColorMapEditorFactory;
import com.daltevex.format.CPFormat;
import com.daltevex.format.Formatting;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.high_d.filters.swing.SwingFilters;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.configuration.SwingDetails;
import com.zalrora.app.swing.treetable.JideTreeTable;
import com.zalrora.details.Details;
import com.zalrora.swing.SwingTreeMap;
import com.zalrora.swing.treeplot.SwingTreePlot;
import com.zalrora.treeplot.TreePlot;
import com.zalrora.treetable.TreeTable;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JFrame;

public class JideTreeMapView<Row, Column, Value> extends SwingTreeMapView<Row, Column, Value> {

	public JideTreeMapView(
			SwingTreeMapApplication application,
			JFrame window,
			boolean expertMode,
			DocumentBasedApplicationProperties properties
	) {
		super(application, window, expertMode, properties);
	}

	@Override
	public TreeMap<JComponent, ?, ?, ?, Color, Font> createTreeMap() {
		TreeMapModel treeMapModel = getDocument().getTreeMapModel();
		SwingTreeMap treeMap = new SwingTreeMap(treeMapModel);
		// The timing display is switched on only in expert mode.
		treeMap.getView().setShowTiming(expertMode);
		return treeMap;
	}

	@Override
	public TreePlot<JComponent, ?, ?, ?, Color, Font> createTreePlot() {
		SwingTreePlot treePlot = new SwingTreePlot(getDocument().getTreePlotModel());
		return treePlot;
	}

	@Override
	public AxisPlotPanel<JComponent> createAxisPlotPanel(TreePlot<JComponent, ?, ?, ?, Color, Font> treePlot) {
		// The axis panel is built from the plot's x and y guides, then hosts the plot's own
		// component.
		SwingAxisPlotPanel axisPlotPanel = new SwingAxisPlotPanel(treePlot.getView().getXGuide(), treePlot.getView().getYGuide());
		axisPlotPanel.addComponent(treePlot.getNativeComponent());
		return axisPlotPanel;
	}

	@Override
	public TreeTable<JComponent, ?, ?, ?, Color, Font> createTreeTable() {
		return new JideTreeTable(getDocument().getTreeMapModel());
	}

	@Override
	public Filters<JComponent, Color, ?, ?, ?> createFilters() {
		SwingFilters<Row, Column, Value> filters = new SwingFilters();
		filters.getOrientation().setValue(Filters.Orientation.Vertical);
		// The formatting callback resolves each column to its tree-map field and returns that
		// field's configured format. It calls getDocument() on every lookup rather than capturing
		// the model once. axisGroupModel is not declared here, so it comes from the superclass.
		filters.setModel(
				getDocument().getSubsetDataFrame(),
				getDocument().getVisual(),
				axisGroupModel,
				null,
				new Formatting<Column>() {
					public CPFormat getFormat(Column o) {
						return getDocument().getTreeMapModel().getSettings().getFieldSettings(getDocument().getTreeMapModel().getTreeMapField(o)).getFormat();
					}
				}
		);
		return filters;
	}

	@Override
	public Details<JComponent, ?, ?, ?, ?, ?> createDetails() {
		// Details are bound to the same tree-map model that backs the tree map and the tree table.
		SwingDetails<?, Row, Column> details = new SwingDetails();
		details.setModel(getDocument().getTreeMapModel());
		return details;
	}

	@Override
	protected ColorMapEditorFactory createColorMapEditorFactory() {
		// Returns a shared singleton rather than a new factory for each view.
		return SwingColorMapEditorFactory.getInstance();
	}

	@Override
	public void setStyleClass(String... styleClasses) {

	}
}
