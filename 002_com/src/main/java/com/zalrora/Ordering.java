package com.zalrora;

import java.util.Comparator;
import java.util.List;

/**
 * Orders the children of a group before they are laid out. Orderings are named by {@link #toString()}.
 */
public interface Ordering {

    /**
     * Direction of an ordering.
     */
    enum SortOrder {
        Ascending, Descending
    }

    /**
     * Returns the comparator giving the ascending order, or null to keep the original order.
     */
    Comparator<TreeMapNode> getComparator();

    /**
     * Sorts the nodes in the given direction (stable: equal nodes keep their order). With no comparator the
     * original order is kept, whatever the direction (the vanishing point can reverse it).
     */
    default <T extends TreeMapNode> void sort(List<T> nodes, SortOrder order) {
        Comparator<TreeMapNode> comparator = getComparator();
        if (comparator != null) {
            nodes.sort(order == SortOrder.Descending ? comparator.reversed() : comparator);
        }
    }
}
