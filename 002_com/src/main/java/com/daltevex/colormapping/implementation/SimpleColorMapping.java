package com.daltevex.colormapping.implementation;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.igraphics.CPColor;
import com.daltevex.molap.dataframe.DataFrame;

/**
 * Colours the rows of a data frame by the values of one column: a numeric column through a predefined
 * colour map over its range, any other column through a categorical colour map.
 *
 * @param <Color>  color type
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class SimpleColorMapping<Color, Row, Column> {
    private final ColorMapFactory<Color> colorMapFactory;
    private final DataFrame<Row, Column, ?> dataFrame;
    private Column column;
    private MutableColorMap<Color> colorMap;

    /**
     * Creates a mapping without a column: every row has the null colour.
     */
    public SimpleColorMapping(ColorMapFactory<Color> colorMapFactory, DataFrame<Row, Column, ?> dataFrame) {
        this.colorMapFactory = colorMapFactory;
        this.dataFrame = dataFrame;
        this.colorMap = colorMapFactory.createCategoricalColorMap();
    }

    public Column getColumn() {
        return column;
    }

    /**
     * Colours the rows by a column, with a new colour map made for it.
     */
    public void setColumn(Column column) {
        this.column = column;
        if (column != null && Number.class.isAssignableFrom(dataFrame.getColumnClass(column))) {
            double min = Double.POSITIVE_INFINITY;
            double max = Double.NEGATIVE_INFINITY;
            for (Row row : dataFrame.rows()) {
                if (dataFrame.getValueAt(row, column) instanceof Number n && !Double.isNaN(n.doubleValue())) {
                    min = Math.min(min, n.doubleValue());
                    max = Math.max(max, n.doubleValue());
                }
            }
            colorMap = min <= max ? colorMapFactory.createPredefinedColorMap(min, max) : colorMapFactory.createPredefinedColorMap(0, 1);
        } else {
            colorMap = colorMapFactory.createCategoricalColorMap();
        }
    }

    public MutableColorMap<Color> getColorMap() {
        return colorMap;
    }

    /**
     * Returns the colour of a row.
     */
    public CPColor<Color> getColor(Row row) {
        return column == null ? colorMap.getNullColor() : colorMap.getColor(dataFrame.getValueAt(row, column));
    }
}
