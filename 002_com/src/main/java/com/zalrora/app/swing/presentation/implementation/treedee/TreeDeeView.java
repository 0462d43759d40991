package com.zalrora.app.swing.presentation.implementation.treedee;

import java.awt.Component;

/**
 * A Swing view drawing the treemap of a {@link TreeDeeModel} in three dimensions.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public interface TreeDeeView<N, Row, Column> {

    /**
     * Returns the component that shows the view.
     */
    Component getComponent();
}
