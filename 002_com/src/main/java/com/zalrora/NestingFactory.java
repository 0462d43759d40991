package com.zalrora;

import com.daltevex.geom.Rectangle2D;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The nestings offered to the user, looked up by name.
 */
public class NestingFactory {

    /**
     * No margins.
     */
    public static final Nesting NONE = new NamedNesting("None") {
        @Override
        public double getMargin(Rectangle2D bounds, double amount) {
            return 0;
        }
    };

    /**
     * Margins of "amount" units.
     */
    public static final Nesting FIXED = new NamedNesting("Fixed") {
        @Override
        public double getMargin(Rectangle2D bounds, double amount) {
            return amount;
        }
    };

    /**
     * Margins of "amount" percent of the shorter side of the group.
     */
    public static final Nesting PROPORTIONAL = new NamedNesting("Proportional") {
        @Override
        public double getMargin(Rectangle2D bounds, double amount) {
            return Math.min(bounds.getWidth(), bounds.getHeight()) * amount / 100;
        }
    };

    private static final NestingFactory ourInstance = new NestingFactory();

    private final List<Nesting> nestings = Collections.unmodifiableList(Arrays.asList(NONE, FIXED, PROPORTIONAL));

    public static NestingFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the nestings, in the order they are offered.
     */
    public Iterable<Nesting> getNestings() {
        return nestings;
    }

    /**
     * Returns the nesting with this name (ignoring case), or null.
     */
    public Nesting get(String name) {
        for (Nesting nesting : nestings) {
            if (nesting.toString().equalsIgnoreCase(name)) {
                return nesting;
            }
        }
        return null;
    }

    private abstract static class NamedNesting implements Nesting {
        private final String name;

        NamedNesting(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
