/*
 * Places the visible children of a container in a row or column. A first pass sums each child's
 * base size plus margins and counts the growing children. A second pass splits the leftover length
 * among the growing children and sets bounds in order. Constraints live in a map filled by
 * addLayoutComponent and emptied by removeLayoutComponent, and the size queries read the same map.
 */
package com.daltevex.layoutmanager;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

/**
 * Lays out the visible components of a container one after the other along an axis, each sized by
 * its {@link ProportionalConstraint} (a component added without one gets its preferred size), and
 * stretched across the axis within its margin.
 */
public abstract class ProportionalLayoutManager implements LayoutManager2 {
    /**
     * Applies to any component without an entry in the map: its preferred size, no margin and no
     * leftover share.
     */
    private static final ProportionalConstraint DEFAULT = new PreferredProportionalConstraint(0, 0, 0, 0);

    private final boolean vertical;
    /**
     * Holds one constraint per component; adding the component again with a new constraint
     * replaces the old one.
     */
    private final Map<Component, ProportionalConstraint> constraints = new HashMap<>();

    protected ProportionalLayoutManager(boolean vertical) {
        this.vertical = vertical;
    }

    @Override
    public void addLayoutComponent(Component component, Object constraint) {
        // A constraint of any other type, or null, is ignored. Any earlier entry stays; otherwise
        // the default applies.
        if (constraint instanceof ProportionalConstraint) {
            constraints.put(component, (ProportionalConstraint) constraint);
        }
    }

    /**
     * Name-based adds register nothing, so such components get the default constraint.
     */
    @Override
    public void addLayoutComponent(String name, Component component) {
    }

    @Override
    public void removeLayoutComponent(Component component) {
        constraints.remove(component);
    }

    private ProportionalConstraint getConstraint(Component component) {
        return constraints.getOrDefault(component, DEFAULT);
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    @Override
    public Dimension maximumLayoutSize(Container target) {
        // Sets no upper limit on either axis.
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Sums sizes along the axis and takes the largest child across it, margins included. For
     * example, two children 40 and 60 wide in a row, each with left and right margins of 2, give
     * 104 along the axis.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        int along = 0;
        int across = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                ProportionalConstraint constraint = getConstraint(component);
                Insets m = constraint.getMargin();
                // For the minimum layout this uses base sizes, which for a minimum constraint are
                // the minimum sizes.
                int size = preferred ? constraint.getPreferredSize(component, vertical) : constraint.getBaseSize(component, vertical);
                Dimension other = preferred ? component.getPreferredSize() : component.getMinimumSize();
                if (vertical) {
                    along += size + m.top + m.bottom;
                    across = Math.max(across, other.width + m.left + m.right);
                } else {
                    along += size + m.left + m.right;
                    across = Math.max(across, other.height + m.top + m.bottom);
                }
            }
        }
        Insets insets = parent.getInsets();
        return vertical
                ? new Dimension(across + insets.left + insets.right, along + insets.top + insets.bottom)
                : new Dimension(along + insets.left + insets.right, across + insets.top + insets.bottom);
    }

    @Override
    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Length is the room along the axis and breadth the room across it, both inside the
        // insets. Either can be negative when the container is smaller than its insets.
        int length = vertical ? parent.getHeight() - insets.top - insets.bottom : parent.getWidth() - insets.left - insets.right;
        int breadth = vertical ? parent.getWidth() - insets.left - insets.right : parent.getHeight() - insets.top - insets.bottom;

        int used = 0;
        int growing = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                ProportionalConstraint constraint = getConstraint(component);
                Insets m = constraint.getMargin();
                // Margins count as used space, so they are never shrunk or shared out.
                used += constraint.getBaseSize(component, vertical) + (vertical ? m.top + m.bottom : m.left + m.right);
                if (constraint.isGrowing()) {
                    growing++;
                }
            }
        }
        // When the base sizes overflow the length, nothing grows and the children keep their base
        // sizes, running past the end.
        int extra = Math.max(0, length - used);

        int position = vertical ? insets.top : insets.left;
        int grown = 0;
        for (Component component : parent.getComponents()) {
            if (component.isVisible()) {
                ProportionalConstraint constraint = getConstraint(component);
                Insets m = constraint.getMargin();
                int size = constraint.getBaseSize(component, vertical);
                // Each growing child gets extra divided by the count, and the last one also gets
                // the remainder. For example, extra 10 with 3 growing children gives 3, 3 and 10 -
                // 3*2 = 4, so the shares add up to extra.
                if (constraint.isGrowing()) {
                    // the last growing component takes what the rounding left
                    int share = ++grown == growing ? extra - (extra / growing) * (growing - 1) : extra / growing;
                    size += share;
                }
                if (vertical) {
                    // Each child fills the breadth less its margins, clamped at 0 so a narrow
                    // container never yields a negative size.
                    component.setBounds(insets.left + m.left, position + m.top, Math.max(0, breadth - m.left - m.right), size);
                    position += m.top + size + m.bottom;
                } else {
                    component.setBounds(position + m.left, insets.top + m.top, size, Math.max(0, breadth - m.top - m.bottom));
                    position += m.left + size + m.right;
                }
            }
        }
    }

    @Override
    public float getLayoutAlignmentX(Container target) {
        // Centred alignment on both axes.
        return 0.5f;
    }

    @Override
    public float getLayoutAlignmentY(Container target) {
        return 0.5f;
    }

    /**
     * Nothing is cached, so there is nothing to drop; each call recomputes from the children.
     */
    @Override
    public void invalidateLayout(Container target) {
    }
}
