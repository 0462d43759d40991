package com.daltevex.layoutmanager;

import java.awt.Component;
import java.awt.Insets;

/**
 * How a proportional layout sizes a component along its axis: a base size, whether the component
 * shares the space left over, and a margin around it (top, left, bottom, right).
 */
public abstract class ProportionalConstraint {
    private final Insets margin;

    protected ProportionalConstraint(int top, int left, int bottom, int right) {
        margin = new Insets(top, left, bottom, right);
    }

    /**
     * Returns the margin around the component.
     */
    public Insets getMargin() {
        return margin;
    }

    /**
     * Returns the size the component gets along the axis before the space left over is shared.
     *
     * @param component the component
     * @param vertical  whether the axis is vertical
     */
    public abstract int getBaseSize(Component component, boolean vertical);

    /**
     * Returns the size the component asks for along the axis.
     */
    public int getPreferredSize(Component component, boolean vertical) {
        return getBaseSize(component, vertical);
    }

    /**
     * Returns whether the component takes a share of the space left over.
     */
    public abstract boolean isGrowing();

    static int length(java.awt.Dimension size, boolean vertical) {
        return vertical ? size.height : size.width;
    }
}
