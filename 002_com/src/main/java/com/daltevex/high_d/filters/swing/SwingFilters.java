/*
 * Builds a Swing view of per-axis filters: a row-count label on top and a scrollable FiltersPanel
 * below. setModel hooks listeners onto the group's axis list and the subset data frame. A change
 * to the axis list rebuilds the filters, and a change to the subset refreshes the count; both are
 * routed onto the event dispatch thread. On a rebuild, createFilters reuses the component of any
 * axis still in the group, so its slider or list and the listeners tying it to the axis survive. A
 * new numerical axis gets a range slider bound to its interval, and a new categorical axis gets a
 * multi-select list kept in step with its selection both ways. Changing the orientation rebuilds
 * the layout.
 */
package com.daltevex.high_d.filters.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.format.CPFormat;
import com.daltevex.format.Formatting;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.CategoricalAxisModel;
import com.daltevex.high_d.axis.NumericalAxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.layoutmanager.HorizontalProportionalLayoutManager;
import com.daltevex.layoutmanager.PreferredProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.molap.dataframe.DataFrameListener;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.util.Predicate;
import com.daltevex.visual.Visual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * The filters in Swing: for each axis of the group, a range slider (numerical axis) or a list of
 * values to keep (categorical axis), under a line counting the rows shown.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 * @param <Value>  value type
 */
public class SwingFilters<Row, Column, Value> implements Filters<JComponent, Color, Row, Column, Value> {
    private final MutableProperty<Orientation> orientation = new SimpleProperty<>(Orientation.Horizontal);
    private final JPanel panel = new JPanel(new BorderLayout());
    private final JLabel countLabel = new JLabel();
    private final FiltersPanel filtersPanel = new FiltersPanel();

    private SubsetDataFrame<Row, Column, ?> subsetDataFrame;
    private AxisGroupModel<Row, Column> group;
    private Predicate<Column> columns;
    private Formatting<Column> formatting;
    private Map<AxisModel<Row, Column>, JComponent> components = new HashMap<>();
    /**
     * The axis list and the subset can change on any thread, so both listeners hand their work to
     * onUIThread rather than touching components directly.
     */
    private final PropertyListener<List<AxisModel<Row, Column>>> axesListener = event -> onUIThread(this::createFilters);
    private final DataFrameListener<Row, Column> subsetListener = event -> onUIThread(this::updateCount);

    public SwingFilters() {
        countLabel.setBorder(BorderFactory.createEmptyBorder(2, 4, 4, 4));
        panel.add(countLabel, BorderLayout.NORTH);
        JScrollPane scrollPane = new JScrollPane(filtersPanel);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        panel.add(scrollPane, BorderLayout.CENTER);
        orientation.addPropertyListener(event -> createFilters());
    }

    /**
     * Returns the orientation, {@link Orientation#Horizontal} at first.
     */
    public MutableProperty<Orientation> getOrientation() {
        return orientation;
    }

    @Override
    public JComponent getNativeComponent() {
        return panel;
    }

    /**
     * Shows the filters of a group of axes.
     *
     * @param subsetDataFrame the rows not filtered, counted above the filters
     * @param visual          the visual of the rows
     * @param group           the axes
     * @param columns         the columns that get a filter; null: all
     * @param formatting      the format of the values of each column (none: plain numbers and text)
     */
    public void setModel(SubsetDataFrame<Row, Column, ?> subsetDataFrame, Visual<Color, Row, Column> visual, AxisGroupModel<Row, Column> group,
                         Predicate<Column> columns, Formatting<Column> formatting) {
        // The old group and subset are always set together, so subsetDataFrame is non-null here;
        // detaching first stops the previous model from still driving this view.
        if (this.group != null) {
            this.group.getAxes().removePropertyListener(axesListener);
            this.subsetDataFrame.removeDataFrameListener(subsetListener);
        }
        this.subsetDataFrame = subsetDataFrame;
        this.group = group;
        this.columns = columns;
        this.formatting = formatting;
        // A fresh map means no component is reused across groups, so every filter is created anew
        // for the new group.
        components = new HashMap<>();
        group.getAxes().addPropertyListener(axesListener);
        subsetDataFrame.addDataFrameListener(subsetListener);
        createFilters();
        updateCount();
    }

    /**
     * On the event dispatch thread the work runs at once, so setModel and direct property changes
     * update synchronously; elsewhere it is queued.
     */
    private static void onUIThread(Runnable runnable) {
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }

    private void updateCount() {
        // Total counts the unfiltered rows and shown counts the subset; with 100 and 37 the label
        // reads "37 of 100 rows shown", and with 100 and 100 it reads "All 100 rows shown".
        int total = subsetDataFrame.getUnfilteredDataFrame().getRowCount();
        int shown = subsetDataFrame.getRowCount();
        countLabel.setText(shown == total ? "All " + total + " rows shown" : shown + " of " + total + " rows shown");
    }

    private void createFilters() {
        boolean vertical = orientation.getValue() == Orientation.Vertical;
        // Removing the children only detaches them from the panel; their instances stay in
        // components and can be added back below.
        filtersPanel.removeAll();
        filtersPanel.setLayout(vertical ? new VerticalProportionalLayoutManager() : new HorizontalProportionalLayoutManager());
        if (group != null) {
            // the filter of an axis that stays is kept, with its listeners
            Map<AxisModel<Row, Column>, JComponent> previous = components;
            components = new HashMap<>();
            for (AxisModel<Row, Column> axis : group.getAxes().getValue()) {
                if (columns == null || columns.evaluate(axis.getColumn())) {
                    // AxisModel does not override equals, so the lookup matches the same axis
                    // object only; an axis dropped from the group is left out of the new map and
                    // its component is no longer referenced here.
                    JComponent filter = previous.get(axis);
                    if (filter == null) {
                        // Any axis that is not numerical is cast to categorical, matching the two
                        // kinds DefaultAxisHierarchy creates.
                        filter = axis instanceof NumericalAxisModel
                                ? createRangeFilter((NumericalAxisModel<Row, Column>) axis)
                                : createValuesFilter((CategoricalAxisModel<Row, Column>) axis);
                        filter.setBorder(BorderFactory.createTitledBorder(axis.getName()));
                    }
                    components.put(axis, filter);
                    filtersPanel.add(filter, vertical ? new PreferredProportionalConstraint(0, 0, 4, 0) : new PreferredProportionalConstraint(0, 0, 0, 4));
                }
            }
        }
        // The children changed after the panel may already be showing, so layout and painting must
        // be redone explicitly.
        filtersPanel.revalidate();
        filtersPanel.repaint();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private String format(Column column, Object value) {
        // The column's format is tried first, and a RuntimeException from it falls through to the
        // default; for example, 1234.5 becomes "1,234.5" in an English locale, and a non-number
        // becomes its String.valueOf text.
        CPFormat format = formatting != null ? formatting.getFormat(column) : null;
        if (format != null) {
            try {
                return format.format(value);
            } catch (RuntimeException e) {
                // a format for other values: plain text
            }
        }
        return value instanceof Number ? NumberFormat.getNumberInstance().format(value) : String.valueOf(value);
    }

    private JComponent createRangeFilter(NumericalAxisModel<Row, Column> axis) {
        Class<?> type = axis.getDataFrame().getColumnClass(axis.getColumn());
        // Only Integer, Long, Short and Byte columns count as integral; Double, Float or other
        // Number types take the other setting.
        boolean integral = type == Integer.class || type == Long.class || type == Short.class || type == Byte.class;
        BoundedIntervalRangeSliderAdapter model = new BoundedIntervalRangeSliderAdapter(axis.getInterval(), 0, integral ? 1 : 0);
        JRangeSlider slider = new JRangeSlider(model, SwingConstants.HORIZONTAL);
        slider.setName(axis.getName());
        // The controller is not stored; its constructor is called for what it sets up on the
        // slider.
        new SimpleRangeSliderController(slider, true);

        JLabel low = new JLabel();
        JLabel high = new JLabel();
        Runnable updateLabels = () -> {
            low.setText(format(axis.getColumn(), model.getLow()));
            high.setText(format(axis.getColumn(), model.getHigh()));
        };
        // The labels are run once so they show the starting bounds before any change event
        // arrives.
        updateLabels.run();
        model.addChangeListener(e -> updateLabels.run());

        JPanel labels = new JPanel(new BorderLayout());
        labels.add(low, BorderLayout.WEST);
        labels.add(high, BorderLayout.EAST);
        JPanel filter = new JPanel(new BorderLayout());
        filter.add(slider, BorderLayout.CENTER);
        filter.add(labels, BorderLayout.SOUTH);
        return filter;
    }

    private JComponent createValuesFilter(CategoricalAxisModel<Row, Column> axis) {
        List<Object> categories = axis.getCategories();
        JList<Object> list = new JList<>(categories.toArray());
        list.setName(axis.getName());
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Shows between 1 and 6 rows: 3 categories give 3, 10 give 6, and none still give 1.
        list.setVisibleRowCount(Math.min(6, Math.max(1, categories.size())));
        list.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Only the rendered text is formatted; the list model keeps the raw category
                // objects, so getSelectedValuesList returns values the axis selection can match.
                return super.getListCellRendererComponent(l, format(axis.getColumn(), value), index, isSelected, cellHasFocus);
            }
        });
        // A one-element array lets both lambdas share a mutable flag. While one side writes the
        // other, the flag suppresses the echo, so setSelectedIndices does not write back into the
        // axis and vice versa.
        boolean[] updating = {false};
        Runnable showSelection = () -> {
            updating[0] = true;
            List<Integer> indices = new ArrayList<>();
            for (Object value : axis.getSelection()) {
                indices.add(categories.indexOf(value));
            }
            list.setSelectedIndices(indices.stream().mapToInt(Integer::intValue).toArray());
            updating[0] = false;
        };
        showSelection.run();
        // Selection changes may come from other threads, so the list update is routed onto the
        // event dispatch thread.
        axis.getSelection().addSelectionListener(event -> {
            if (!updating[0]) {
                onUIThread(showSelection);
            }
        });
        list.addListSelectionListener(e -> {
            // Events fired while a drag is still adjusting are skipped, so the axis re-filters
            // every row once per gesture rather than on each intermediate step.
            if (!updating[0] && !e.getValueIsAdjusting()) {
                updating[0] = true;
                axis.getSelection().setSelectedIterable(list.getSelectedValuesList());
                updating[0] = false;
            }
        });
        return new JScrollPane(list);
    }

    /**
     * The panel of the filters: as wide as the view when they are one below the other, as high
     * when side by side.
     */
    private final class FiltersPanel extends JPanel implements Scrollable {
        @Override
        public Dimension getPreferredScrollableViewportSize() {
            return getPreferredSize();
        }

        @Override
        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 16;
        }

        @Override
        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            // Here orientation is the int scroll direction, which shadows the outer property; a
            // block scroll moves one full visible page along that direction.
            return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
        }

        @Override
        public boolean getScrollableTracksViewportWidth() {
            // Here orientation is the outer MutableProperty. In the vertical layout the panel
            // stretches to the viewport width and scrolls only vertically; otherwise it tracks the
            // height and scrolls horizontally.
            return orientation.getValue() == Orientation.Vertical;
        }

        @Override
        public boolean getScrollableTracksViewportHeight() {
            return orientation.getValue() != Orientation.Vertical;
        }
    }
}
