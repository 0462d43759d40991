package com.daltevex.visual;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.filter.MutableFilter;

/**
 * The interaction state that the views of a data frame share: the probed row, the selected rows
 * and the filtered rows.
 *
 * @param <Color>  color type
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public interface Visual<Color, Row, Column> {

    /**
     * @return the row under the mouse
     */
    MutableSingleSelection<Row> getProbing();

    /**
     * @return the selected rows
     */
    MutableSelection<Row> getSelection();

    /**
     * @return the filtered rows
     */
    MutableFilter<Row> getFilter();
}
