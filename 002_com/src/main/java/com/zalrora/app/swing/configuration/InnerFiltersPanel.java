/*
 * Builds one filter control per data frame column of a treemap model and pushes the controls'
 * decisions onto the model's filter. createFilters walks the columns and keeps the filters list
 * index-aligned with the column indexes. For each control, applyFilters visits every node
 * breadth-first and tests that node's value in the matching column. A model listener rebuilds the
 * controls when the table changes and reapplies them when grouping changes. The column setters
 * index the list, so setModel must come first.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.utils.TypeUtils;
import com.daltevex.crossplatform.swing.MJPanel;
import com.daltevex.layoutmanager.MinimumProportionalConstraint;
import com.daltevex.layoutmanager.PreferredProportionalConstraint;
import com.daltevex.layoutmanager.VerticalProportionalLayoutManager;
import com.daltevex.molap.dataframe.DataFrame;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapListener;
import com.zalrora.app.swing.v4.model.MTreeMapModel;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Geometry;

class InnerFiltersPanel<N extends AbstractTreeMapNode<N, Row, Column, Color, Font>, Row, Column> extends MJPanel {
    /**
     * Index i holds the control for column i, or null, so list positions match the column keys
     * read in applyFilters.
     */
    private final List<FilterPanel> filters = new ArrayList<FilterPanel>();
    private MTreeMapModel<N, Row, Column> treeMapModel;

    public InnerFiltersPanel() {
        setLayout(new VerticalProportionalLayoutManager());
    }

    public void setModel(final MTreeMapModel<N, Row, Column> treeMapModel) {
        this.treeMapModel = treeMapModel;

        // Create filters for the data frame.
        createFilters(treeMapModel);

        treeMapModel.addListener(new TreeMapListener() {
            @Override
            public void tableModelChanged() {
                // Clears each old control from the model filter before createFilters discards it
                // and builds new ones. The old controls are not applied again, since their column
                // indexes belong to the old data frame.
                for (FilterPanel filter : filters) {
                    if (filter != null) {
                        treeMapModel.getFilter().clearFilterBy(filter);
                    }
                }

                createFilters(treeMapModel);
                applyFilters();
            }

            @Override
            public void treeMapChanged(TreeMapEvent event) {
                // Only a group-by change reapplies the filters; other tree changes leave the
                // current marks as they are.
                if (event.isGroupByChanged()) {
                    applyFilters();
                }
            }
        });
        applyFilters();
    }

    public void resetFilters() {
        for (int i = 0; i < filters.size(); i++) {
            FilterPanel filter = filters.get(i);
            if (filter != null) {
                filter.reset();
                // Removes this control's contribution from the model filter, so no node stays
                // marked by it.
                treeMapModel.getFilter().clearFilterBy(filter);
            }
        }
        applyFilters();
    }

    /**
     * Creates the controls that represent the filters.
     *
     * @param treeMapModel the model.
     */
    private void createFilters(MTreeMapModel<N, Row, Column> treeMapModel) {
        removeAll();
        filters.clear();

        for (int i = 0; i < treeMapModel.getDataFrame().getColumnCount(); i++) {
            final TreeMapField variable = treeMapModel.getTreeMapField(i);
            // A numeric column gets a range slider only when the model reports both a min and a
            // max; if either bound is null, the column falls through to the categorical test.
            if (TypeUtils.isNumericType(variable.getType()) && treeMapModel.getNumericMax(variable) != null && treeMapModel.getNumericMin(variable) != null) {
                final RangeSliderFilterPanel filterPanel = new RangeSliderFilterPanel(this, treeMapModel, variable, i);

                add(filterPanel, new MinimumProportionalConstraint(0, 0, 6, 0));

                filters.add(filterPanel);
            } else if (!(variable.getType().isArray() || TypeUtils.isTemporalType(variable.getType())) && Comparable.class.isAssignableFrom(variable.getType()) && !(Geometry.class.isAssignableFrom(variable.getType()))) {
                final CategoricalFilterPanel filterPanel = new CategoricalFilterPanel(this, treeMapModel, variable);

                add(filterPanel, new PreferredProportionalConstraint(0, 0, 6, 0));

                filters.add(filterPanel);
            } else {
                // Null keeps later columns at their own index when a column gets no control.
                filters.add(null);
            }
        }
    }

    public void applyFilters() {
        if (treeMapModel != null && treeMapModel.getRoot() != null) {
            for (int i = 0; i < filters.size(); i++) {
                FilterPanel filter = filters.get(i);
                if (filter != null) {
                    // Every node in the tree is visited, not only leaves; nodes without a row are
                    // skipped.
                    for (N node : treeMapModel.breadthFirstIterator(treeMapModel.getRoot())) {
                        if (node.getRow() != null) {
                            final Object object = ((DataFrame) treeMapModel.getDataFrame()).getValueAt(node.getRow(), treeMapModel.getDataFrame().getColumnKey(i));
                            // A null result means the control makes no decision for this value, so
                            // the node's existing mark for this control is left unchanged.
                            Boolean toFilter = filter.applyFilters(object);
                            if (toFilter != null) {
                                treeMapModel.getFilter().setFiltered(node, toFilter, filter);
                            }
                        }
                    }
                }
            }
        }
    }

    public void setFilterVisible(int column, boolean value) {
        // A column index outside the list throws from get; a column that has no control is
        // ignored.
        FilterPanel filter = filters.get(column);
        if (filter != null) {
            filter.setVisible(value);
        }
    }

    public void setCategoricalFilter(int column, Object[] values) {
        FilterPanel filter = filters.get(column);
        // The type check makes this a no-op when the column has a range slider.
        if (filter != null && filter instanceof CategoricalFilterPanel) {
            ((CategoricalFilterPanel) filter).setFilter(values);
        }
    }

    public void setNumericalFilter(int column, double min, double max) {
        FilterPanel filter = filters.get(column);
        // The type check makes this a no-op when the column has a category list.
        if (filter != null && filter instanceof RangeSliderFilterPanel) {
            ((RangeSliderFilterPanel) filter).setFilter(min, max);
        }
    }
}
