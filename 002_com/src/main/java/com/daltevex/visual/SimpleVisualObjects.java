package com.daltevex.visual;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SimpleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.filter.MutableFilter;
import com.daltevex.filter.MutableIndexFilter;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * The probing, selection and filter of the rows of a data frame. The filter is a
 * {@link MutableIndexFilter} over the row addresses.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class SimpleVisualObjects<Row, Column> {
    private final MutableSingleSelection<Row> probing = new SimpleSingleSelection<>();
    private final MutableSelection<Row> selection = new SimpleSelection<>();
    private final MutableIndexFilter filter = new MutableIndexFilter();

    /**
     * @param dataFrame the data frame whose rows the objects hold
     */
    public SimpleVisualObjects(DataFrame<Row, Column, ?> dataFrame) {
    }

    /**
     * @return the row under the mouse
     */
    public MutableSingleSelection<Row> getProbing() {
        return probing;
    }

    /**
     * @return the selected rows
     */
    public MutableSelection<Row> getSelection() {
        return selection;
    }

    /**
     * @return the filtered rows, by row address
     */
    @SuppressWarnings("unchecked")
    public MutableFilter<Row> getFilter() {
        return (MutableFilter<Row>) (MutableFilter<?>) filter;
    }
}
