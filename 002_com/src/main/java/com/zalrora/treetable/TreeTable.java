package com.zalrora.treetable;

/**
 * A tree table of a platform: the nodes of a treemap model as the rows of a table that expand to
 * their children.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface TreeTable<Component, N, Row, Column, Color, Font> {

    /**
     * Returns the component that shows the tree table.
     */
    Component getNativeComponent();
}
