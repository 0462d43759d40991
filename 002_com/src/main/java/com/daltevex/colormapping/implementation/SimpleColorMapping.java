package com.daltevex.colormapping.implementation;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * The colour mapping of the rows of a data frame. It keeps nothing: the treemap colours its nodes
 * through its own settings.
 *
 * @param <Color>  color type
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class SimpleColorMapping<Color, Row, Column> {

    /**
     * @param colorMapFactory factory of the colour maps
     * @param dataFrame       the rows
     */
    public SimpleColorMapping(ColorMapFactory<Color> colorMapFactory, DataFrame<Row, Column, ?> dataFrame) {
    }
}
