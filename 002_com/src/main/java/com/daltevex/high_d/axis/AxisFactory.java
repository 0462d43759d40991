package com.daltevex.high_d.axis;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.MutableFilter;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Creates the axes over the columns of a data frame; the axes filter its rows in the filter given.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class AxisFactory<Row, Column> {
    private final SubsetDataFrame<Row, Column, ?> subsetDataFrame;
    private final Comparator<Object> categoryOrder;
    private final MutableFilter<Row> filter;

    /**
     * @param factory         the platform's factory
     * @param dataFrame       the data frame, the unfiltered one of the subset
     * @param subsetDataFrame its rows that are not filtered
     * @param categoryOrder   the order of the categories of an axis; null: natural order of the values
     * @param probing         the probed row
     * @param selection       the selected rows
     * @param filter          the filter of the rows
     */
    public AxisFactory(CPFactory<?, ?, ?, ?> factory, DataFrame<Row, Column, ?> dataFrame, SubsetDataFrame<Row, Column, ?> subsetDataFrame, Comparator<Object> categoryOrder,
                       MutableSingleSelection<Row> probing, MutableSelection<Row> selection, MutableFilter<Row> filter) {
        this.subsetDataFrame = subsetDataFrame;
        this.categoryOrder = categoryOrder;
        this.filter = filter;
    }

    /**
     * Returns the data frame the axes are over: the unfiltered one of the subset, so that a
     * replaced data frame is followed.
     */
    public DataFrame<Row, Column, ?> getDataFrame() {
        return subsetDataFrame.getUnfilteredDataFrame();
    }

    /**
     * Returns the rows that are not filtered.
     */
    public SubsetDataFrame<Row, Column, ?> getSubsetDataFrame() {
        return subsetDataFrame;
    }

    /**
     * Creates a numerical axis over a column, or returns null when the column has no number.
     */
    public NumericalAxisModel<Row, Column> createNumericalAxis(Column column) {
        double[] range = getRange(getDataFrame(), column);
        return range != null ? new NumericalAxisModel<>(getDataFrame(), column, filter, range[0], range[1]) : null;
    }

    /**
     * Creates a categorical axis over a column, or returns null when the column has more than
     * maximumCategories distinct values.
     */
    public CategoricalAxisModel<Row, Column> createCategoricalAxis(Column column, int maximumCategories) {
        List<Object> categories = getCategories(column, maximumCategories);
        return categories != null ? new CategoricalAxisModel<>(this, getDataFrame(), column, filter, categories) : null;
    }

    /**
     * Returns the distinct non-null values of a column in order, or null when there are more than
     * maximumCategories.
     */
    List<Object> getCategories(Column column, int maximumCategories) {
        DataFrame<Row, Column, ?> df = getDataFrame();
        Set<Object> values = new LinkedHashSet<>();
        for (int address = 0; address < df.getRowCount(); address++) {
            Object value = df.getValueAt(df.getRowKey(address), column);
            if (value != null && values.add(value) && values.size() > maximumCategories) {
                return null;
            }
        }
        List<Object> categories = new ArrayList<>(values);
        categories.sort(categoryOrder != null ? categoryOrder : AxisFactory::compareNaturally);
        return categories;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compareNaturally(Object a, Object b) {
        if (a instanceof Comparable && a.getClass() == b.getClass()) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    /**
     * Returns the smallest and largest finite number of a column, or null when it has none.
     */
    static <Row, Column> double[] getRange(DataFrame<Row, Column, ?> dataFrame, Column column) {
        double[] range = null;
        for (int address = 0; address < dataFrame.getRowCount(); address++) {
            Object value = dataFrame.getValueAt(dataFrame.getRowKey(address), column);
            if (value instanceof Number && Double.isFinite(((Number) value).doubleValue())) {
                double v = ((Number) value).doubleValue();
                if (range == null) {
                    range = new double[]{v, v};
                } else {
                    range[0] = Math.min(range[0], v);
                    range[1] = Math.max(range[1], v);
                }
            }
        }
        return range;
    }
}
