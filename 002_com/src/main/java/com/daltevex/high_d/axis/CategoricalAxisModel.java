package com.daltevex.high_d.axis;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.SimpleSelection;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;

import java.util.ArrayList;
import java.util.List;

/**
 * An axis over a column of categories: when some categories are selected, only the rows of those
 * categories are kept; with none selected no row is filtered.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class CategoricalAxisModel<Row, Column> extends AxisModel<Row, Column> {
    private final AxisFactory<Row, Column> factory;
    private final SimpleSelection<Object> selection = new SimpleSelection<>();
    private List<Object> categories;

    CategoricalAxisModel(AxisFactory<Row, Column> factory, DataFrame<Row, Column, ?> dataFrame, Column column, MutableFilter<Row> filter, List<Object> categories) {
        super(dataFrame, column, filter);
        this.factory = factory;
        this.categories = categories;
        selection.addSelectionListener(event -> apply());
    }

    /**
     * Returns the distinct values of the column, in order.
     */
    public List<Object> getCategories() {
        return categories;
    }

    /**
     * Returns the selected categories: the ones kept.
     */
    public MutableSelection<Object> getSelection() {
        return selection;
    }

    @Override
    protected boolean isFilteredValue(Object value) {
        return selection.isActive() && !selection.isSelected(value);
    }

    @Override
    public void reset() {
        selection.clearSelection();
    }

    @Override
    public void update() {
        List<Object> values = factory.getCategories(getColumn(), Integer.MAX_VALUE);
        if (values != null) {
            categories = values;
            List<Object> kept = new ArrayList<>();
            for (Object value : selection) {
                if (values.contains(value)) {
                    kept.add(value);
                }
            }
            selection.setSelectedIterable(kept);
        }
        apply();
    }
}
