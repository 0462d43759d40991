package com.zalrora;

import com.daltevex.common.interval.MutableBoundedInterval;

/**
 * A view that draws a treemap model in a native component of a platform. The view can be zoomed
 * through its X and Y range models, whose bounds are the layout area of the model
 * ({@link TreeMapSettings#getDimension()}) and whose values are the part of it shown.
 *
 * @param <Component> native component type
 * @param <N>         node type
 * @param <Row>       row type of the data frame
 * @param <Column>    column type of the data frame
 * @param <Color>     color type
 * @param <Font>      font type
 */
public interface TreeMapView<Component, N, Row, Column, Color, Font> {

    /**
     * Whether a view draws the treemap progressively (coarse first, finer as the layout goes on).
     */
    enum Progressive {
        Disabled, Enabled
    }

    /**
     * Returns the component that shows the treemap.
     */
    Component getNativeComponent();

    /**
     * Returns the model drawn, or null.
     */
    TreeMapModel<N, Row, Column, Color, Font> getModel();

    /**
     * Sets the model to draw.
     */
    void setModel(TreeMapModel<N, Row, Column, Color, Font> model);

    /**
     * Returns the horizontal part of the layout area shown (bounds: 0 to the layout width).
     */
    MutableBoundedInterval getXRangeModel();

    /**
     * Returns the vertical part of the layout area shown (bounds: 0 to the layout height).
     */
    MutableBoundedInterval getYRangeModel();

    /**
     * Sets whether the view shows how long its last drawing took.
     */
    void setShowTiming(boolean showTiming);
}
