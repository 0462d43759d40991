/*
 * Sizes a component along the axis by its preferred width or height, with no leftover share. The
 * layout also uses it for components added without a constraint.
 */
package com.daltevex.layoutmanager;

import java.awt.Component;

/**
 * The component gets its preferred size.
 */
public class PreferredProportionalConstraint extends ProportionalConstraint {

    public PreferredProportionalConstraint(int top, int left, int bottom, int right) {
        super(top, left, bottom, right);
    }

    @Override
    public int getBaseSize(Component component, boolean vertical) {
        return length(component.getPreferredSize(), vertical);
    }

    @Override
    public boolean isGrowing() {
        return false;
    }
}
