package com.daltevex.high_d.axis.hierarchy;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.axis.CategoricalAxisModel;
import com.daltevex.high_d.axis.NumericalAxisModel;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The axes of the columns of a data frame, in one root group: a numerical axis for each numeric
 * column, a categorical axis for each other column of comparable values with few enough distinct
 * values. The group follows the data frame: an axis is kept (and its values read again) while its
 * column stays, axes come and go with columns, and a replaced data frame gets new axes.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class DefaultAxisHierarchy<Row, Column> {
    private final AxisFactory<Row, Column> axisFactory;
    private final boolean numerical;
    private final boolean categorical;
    private final int maximumCategories;
    private final AxisGroupModel<Row, Column> root = new AxisGroupModel<>();
    private final DataFrameListener<Row, Column> dataFrameListener = event -> update(false);
    private DataFrame<Row, Column, ?> dataFrame;

    /**
     * @param axisFactory       creates the axes
     * @param factory           the platform's factory
     * @param dataFrame         the data frame
     * @param numerical         whether numeric columns get an axis
     * @param categorical       whether other columns get an axis
     * @param maximumCategories the most distinct values a categorical axis takes
     */
    public DefaultAxisHierarchy(AxisFactory<Row, Column> axisFactory, CPFactory<?, ?, ?, ?> factory, DataFrame<Row, Column, ?> dataFrame,
                                boolean numerical, boolean categorical, int maximumCategories) {
        this.axisFactory = axisFactory;
        this.numerical = numerical;
        this.categorical = categorical;
        this.maximumCategories = maximumCategories;
        this.dataFrame = dataFrame;
        dataFrame.addDataFrameListener(dataFrameListener);
        axisFactory.getSubsetDataFrame().addDataFrameListener(event -> {
            if (axisFactory.getDataFrame() != this.dataFrame) {
                this.dataFrame.removeDataFrameListener(dataFrameListener);
                this.dataFrame = axisFactory.getDataFrame();
                this.dataFrame.addDataFrameListener(dataFrameListener);
                update(true);
            }
        });
        update(false);
    }

    /**
     * Returns the group of all the axes.
     */
    public AxisGroupModel<Row, Column> getRoot() {
        return root;
    }

    private void update(boolean replaced) {
        Map<Column, AxisModel<Row, Column>> previous = new LinkedHashMap<>();
        for (AxisModel<Row, Column> axis : root.getAxes().getValue()) {
            if (replaced) {
                axis.dispose();
            } else {
                previous.put(axis.getColumn(), axis);
            }
        }
        List<AxisModel<Row, Column>> axes = new ArrayList<>();
        for (int c = 0; c < dataFrame.getColumnCount(); c++) {
            Column column = dataFrame.getColumnKey(c);
            Class<?> type = dataFrame.getColumnClass(column);
            AxisModel<Row, Column> axis = previous.remove(column);
            boolean isNumber = Number.class.isAssignableFrom(type);
            if (axis != null && (isNumber ? axis instanceof NumericalAxisModel : axis instanceof CategoricalAxisModel)) {
                axis.update();
            } else {
                if (axis != null) {
                    axis.dispose();
                }
                if (isNumber) {
                    axis = numerical ? axisFactory.createNumericalAxis(column) : null;
                } else {
                    axis = categorical && Comparable.class.isAssignableFrom(type) ? axisFactory.createCategoricalAxis(column, maximumCategories) : null;
                }
            }
            if (axis != null) {
                axes.add(axis);
            }
        }
        for (AxisModel<Row, Column> axis : previous.values()) {
            axis.dispose();
        }
        root.getAxes().setValue(axes);
    }
}
