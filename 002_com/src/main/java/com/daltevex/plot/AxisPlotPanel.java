package com.daltevex.plot;

/**
 * A plot area framed by axes: the plot components fill the centre, the left and bottom axes show
 * the plot's guides, and the top and right axes hold added components (such as zoom sliders)
 * aligned with the plot.
 *
 * @param <Component> native component type
 */
public interface AxisPlotPanel<Component> {

    /**
     * Returns the component of the panel.
     */
    Component getNativeComponent();

    /**
     * Adds a component to the plot area; the components of the plot area are stacked, each filling it.
     */
    void addComponent(Component component);

    /**
     * Sets whether the top axis shows its time axis components.
     */
    void setShowTopTimeAxis(boolean show);

    /**
     * Sets whether the top axis is shown.
     */
    void setTopAxisVisible(boolean visible);

    /**
     * Adds a component to the time axis on top of the plot, as wide as the plot.
     */
    void addTopTimeAxisComponent(Component component);

    /**
     * Sets whether the right axis is shown.
     */
    void setRightAxisVisible(boolean visible);

    /**
     * Adds a component to the right axis, as high as the plot.
     */
    void addRightYAxisComponent(Component component);
}
