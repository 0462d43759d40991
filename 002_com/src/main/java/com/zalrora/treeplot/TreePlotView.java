package com.zalrora.treeplot;

import com.daltevex.plot.Guide;

/**
 * A view drawing the nodes of a tree plot model: one mark per node, placed by the values of the
 * model's X and Y variables on the scales of its guides.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface TreePlotView<Component, N, Row, Column, Color, Font> {

    /**
     * Returns the scale of the horizontal axis (the X variable).
     */
    Guide getXGuide();

    /**
     * Returns the scale of the vertical axis (the Y variable).
     */
    Guide getYGuide();
}
