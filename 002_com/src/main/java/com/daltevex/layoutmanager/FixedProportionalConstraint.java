/*
 * Gives a component a fixed length in pixels along the layout axis, whatever its own sizes. It
 * never takes a share of the leftover space.
 */
package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The component gets a fixed size in pixels.
 */
public class FixedProportionalConstraint extends ProportionalConstraint {
    private final int size;

    public FixedProportionalConstraint(int size, int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
        this.size = size;
    }

    @Override
    public int getBaseSize(Component component, boolean vertical) {
        return size;
    }

    @Override
    public boolean isGrowing() {
        return false;
    }
}
