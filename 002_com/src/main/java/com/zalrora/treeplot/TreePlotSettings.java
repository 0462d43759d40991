package com.zalrora.treeplot;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.interval.SimpleBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperties;
import com.daltevex.igraphics.CPColor;

/**
 * The settings of a tree plot: colours, grid and bubble size. Every change is seen by the
 * listeners of {@link #getProperties()}.
 *
 * @param <Color> color type
 */
public class TreePlotSettings<Color> {
    private final SimpleProperties<String> properties = new SimpleProperties<>();
    private final MutableProperty<CPColor<Color>> background;
    private final MutableProperty<CPColor<Color>> gridColor;
    private final MutableProperty<Double> gridThickness;
    private final MutableProperty<Boolean> groupBy;
    private final MutableBoundedInterval bubbleSizeInterval = new SimpleBoundedInterval(0, 10, 0, 100);

    public TreePlotSettings(CPColor<Color> background, CPColor<Color> gridColor) {
        this.background = properties.createProperty("background", background);
        this.gridColor = properties.createProperty("gridColor", gridColor);
        this.gridThickness = properties.createProperty("gridThickness", 1.0);
        this.groupBy = properties.createProperty("groupBy", true);
    }

    public SimpleProperties<String> getProperties() {
        return properties;
    }

    public CPColor<Color> getBackground() {
        return background.getValue();
    }

    public void setBackground(CPColor<Color> background) {
        this.background.setValue(background);
    }

    public CPColor<Color> getGridColor() {
        return gridColor.getValue();
    }

    public void setGridColor(CPColor<Color> gridColor) {
        this.gridColor.setValue(gridColor);
    }

    public double getGridThickness() {
        return gridThickness.getValue();
    }

    public void setGridThickness(double gridThickness) {
        this.gridThickness.setValue(gridThickness);
    }

    /**
     * Returns whether the plot shows the groups (true) or the leaves.
     */
    public boolean getGroupBy() {
        return groupBy.getValue();
    }

    public void setGroupBy(boolean groupBy) {
        this.groupBy.setValue(groupBy);
    }

    /**
     * Returns the range of the bubble sizes, in pixels: the end is the size of the largest bubble.
     */
    public MutableBoundedInterval getBubbleSizeInterval() {
        return bubbleSizeInterval;
    }
}
