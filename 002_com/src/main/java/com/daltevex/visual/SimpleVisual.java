package com.daltevex.visual;

import com.daltevex.colormapping.implementation.SimpleColorMapping;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.filter.MutableFilter;

/**
 * A visual made of its interaction objects and a color mapping.
 *
 * @param <Color>  color type
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class SimpleVisual<Color, Row, Column> implements Visual<Color, Row, Column> {
    private final SimpleVisualObjects<Row, Column> objects;

    /**
     * @param objects      probing, selection and filter
     * @param colorMapping color mapping of the rows (not kept)
     */
    public SimpleVisual(SimpleVisualObjects<Row, Column> objects, SimpleColorMapping<Color, Row, Column> colorMapping) {
        this.objects = objects;
    }

    @Override
    public MutableSingleSelection<Row> getProbing() {
        return objects.getProbing();
    }

    @Override
    public MutableSelection<Row> getSelection() {
        return objects.getSelection();
    }

    @Override
    public MutableFilter<Row> getFilter() {
        return objects.getFilter();
    }
}
