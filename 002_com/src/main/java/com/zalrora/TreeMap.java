package com.zalrora;

/**
 * A treemap component of a platform: a model and the view drawing it.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface TreeMap<Component, N, Row, Column, Color, Font> {

    /**
     * Returns the component that shows the treemap.
     */
    Component getNativeComponent();

    /**
     * Returns the model. Its type is raw so that a holder of a {@code TreeMap<Component, ?, ?, ?, Color, Font>}
     * can take it with the row and column types it knows; implementations return the typed model.
     */
    @SuppressWarnings("rawtypes")
    TreeMapModel getModel();

    /**
     * Returns the view drawing the model.
     */
    TreeMapView<Component, N, Row, Column, Color, Font> getView();
}
