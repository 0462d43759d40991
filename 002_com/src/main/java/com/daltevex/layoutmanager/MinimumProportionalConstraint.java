package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The component gets at least its minimum size and an equal share of the space left over with the
 * other components of this constraint.
 */
public class MinimumProportionalConstraint extends ProportionalConstraint {

    public MinimumProportionalConstraint(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    @Override
    public int getBaseSize(Component component, boolean vertical) {
        return length(component.getMinimumSize(), vertical);
    }

    @Override
    public int getPreferredSize(Component component, boolean vertical) {
        return length(component.getPreferredSize(), vertical);
    }

    @Override
    public boolean isGrowing() {
        return true;
    }
}
