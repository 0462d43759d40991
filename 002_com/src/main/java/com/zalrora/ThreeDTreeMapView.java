package com.zalrora;

/**
 * A view that draws a treemap model in three dimensions (leaves as boxes whose height comes from
 * the height field) in a native component of a platform.
 *
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 * @param <Component> native component type
 */
public interface ThreeDTreeMapView<N, Row, Column, Color, Font, Component> {

    /**
     * Sets the model to draw.
     */
    void setModel(TreeMapModel<N, Row, Column, Color, Font> model);

    /**
     * Sets the style classes of the view (names for styling; views may ignore them).
     */
    void setStyleClass(String... styleClasses);

    /**
     * Returns the component that shows the view.
     */
    Component getNativeComponent();
}
