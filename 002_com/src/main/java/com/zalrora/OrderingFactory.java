package com.zalrora;

import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The orderings offered to the user, looked up by name.
 */
public class OrderingFactory {

    /**
     * Keeps the order of the data.
     */
    public static final Ordering ORIGINAL = new NamedOrdering("Original", null);

    /**
     * Orders by size.
     */
    public static final Ordering SIZE = new NamedOrdering("Size", Comparator.comparingDouble(TreeMapNode::getSize));

    /**
     * Orders by label, ignoring case.
     */
    public static final Ordering LABEL = new NamedOrdering("Label",
            Comparator.comparing(TreeMapNode::getLabelName, Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER)));

    private static final OrderingFactory ourInstance = new OrderingFactory();

    private final List<Ordering> orderings = Collections.unmodifiableList(Arrays.asList(ORIGINAL, SIZE, LABEL));

    public static OrderingFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the orderings, in the order they are offered.
     */
    public Iterable<Ordering> getOrderings() {
        return orderings;
    }

    /**
     * Returns the ordering with this name (ignoring case), or null.
     */
    public Ordering get(String name) {
        for (Ordering ordering : orderings) {
            if (ordering.toString().equalsIgnoreCase(name)) {
                return ordering;
            }
        }
        return null;
    }

    private static class NamedOrdering implements Ordering {
        private final String name;
        private final Comparator<TreeMapNode> comparator;

        NamedOrdering(String name, Comparator<TreeMapNode> comparator) {
            this.name = name;
            this.comparator = comparator;
        }

        @Override
        public Comparator<TreeMapNode> getComparator() {
            return comparator;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
