package com.zalrora.treetable;

/**
 * Base of the tree tables of the platforms; a subclass gives the component showing the table.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public abstract class AbstractTreeTable<Component, N, Row, Column, Color, Font> implements TreeTable<Component, N, Row, Column, Color, Font> {

    @Override
    public abstract Component getNativeComponent();
}
