package com.zalrora.details;

/**
 * A view of the values of the probed node, else of the one selected node, of a treemap.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface Details<Component, N, Row, Column, Color, Font> {

    /**
     * Returns the component showing the details.
     */
    Component getNativeComponent();
}
