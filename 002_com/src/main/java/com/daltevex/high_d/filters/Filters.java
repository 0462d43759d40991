package com.daltevex.high_d.filters;

/**
 * A view with one filter per axis of a group: a range for a numerical axis, a choice of values for
 * a categorical one.
 *
 * @param <Component> native component type
 * @param <Color>     color type
 * @param <Row>       row key type
 * @param <Column>    column key type
 * @param <Value>     value type
 */
public interface Filters<Component, Color, Row, Column, Value> {

    /**
     * How the filters are placed: one below the other, or side by side.
     */
    enum Orientation {
        Horizontal, Vertical
    }

    /**
     * Returns the component showing the filters.
     */
    Component getNativeComponent();
}
