package com.daltevex.high_d.axis.group;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.high_d.axis.AxisModel;

import java.util.Collections;
import java.util.List;

/**
 * A group of axes, in order.
 *
 * @param <Row>    row key type
 * @param <Column> column key type
 */
public class AxisGroupModel<Row, Column> {
    private final MutableProperty<List<AxisModel<Row, Column>>> axes = new SimpleProperty<>(Collections.emptyList());

    /**
     * Returns the axes of the group; listeners hear when the list changes.
     */
    public MutableProperty<List<AxisModel<Row, Column>>> getAxes() {
        return axes;
    }
}
