package com.zalrora.treeplot;

/**
 * A tree plot component of a platform: a tree plot model and the view drawing it.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface TreePlot<Component, N, Row, Column, Color, Font> {

    /**
     * Returns the component that shows the plot.
     */
    Component getNativeComponent();

    TreePlotModel<N, Row, Column, Color, Font> getModel();

    /**
     * Returns the view drawing the model.
     */
    TreePlotView<Component, N, Row, Column, Color, Font> getView();
}
