package com.zalrora;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The depths offered to the user, looked up by name: "All", or the number of levels shown ("1" to "5").
 */
public class DepthFactory {

    /**
     * Every level.
     */
    public static final Depth ALL = new MaximumDepth("All", Integer.MAX_VALUE);

    private static final DepthFactory ourInstance = new DepthFactory();

    private final List<Depth> depths;

    private DepthFactory() {
        List<Depth> list = new ArrayList<>();
        list.add(ALL);
        for (int levels = 1; levels <= 5; levels++) {
            list.add(new MaximumDepth(Integer.toString(levels), levels));
        }
        depths = Collections.unmodifiableList(list);
    }

    public static DepthFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the depths, in the order they are offered.
     */
    public Iterable<Depth> getDepths() {
        return depths;
    }

    /**
     * Returns the depth with this name (ignoring case), or null.
     */
    public Depth get(String name) {
        for (Depth depth : depths) {
            if (depth.toString().equalsIgnoreCase(name)) {
                return depth;
            }
        }
        return null;
    }

    private static class MaximumDepth implements Depth {
        private final String name;
        private final int maximum;

        MaximumDepth(String name, int maximum) {
            this.name = name;
            this.maximum = maximum;
        }

        @Override
        public boolean display(int depth) {
            return depth <= maximum;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
