package com.zalrora;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.DoubleUnaryOperator;

/**
 * The scales offered to the user, looked up by name.
 */
public class ScaleFactory {

    public static final Scale LINEAR = new NamedScale("Linear", value -> value);

    /**
     * Square root of the value (0 for negative values).
     */
    public static final Scale SQUARE_ROOT = new NamedScale("Square Root", value -> Math.sqrt(Math.max(0, value)));

    /**
     * log10(1 + value), so that 0 stays 0 (0 for negative values).
     */
    public static final Scale LOGARITHMIC = new NamedScale("Logarithmic", value -> Math.log10(1 + Math.max(0, value)));

    /**
     * Square of the value (0 for negative values).
     */
    public static final Scale SQUARE = new NamedScale("Square", value -> value > 0 ? value * value : 0);

    private static final ScaleFactory ourInstance = new ScaleFactory();

    private final List<Scale> scales = Collections.unmodifiableList(Arrays.asList(LINEAR, SQUARE_ROOT, LOGARITHMIC, SQUARE));

    public static ScaleFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the scales, in the order they are offered.
     */
    public Iterable<Scale> getScales() {
        return scales;
    }

    /**
     * Returns the scale with this name (ignoring case), or null.
     */
    public Scale get(String name) {
        for (Scale scale : scales) {
            if (scale.toString().equalsIgnoreCase(name)) {
                return scale;
            }
        }
        return null;
    }

    private static class NamedScale implements Scale {
        private final String name;
        private final DoubleUnaryOperator function;

        NamedScale(String name, DoubleUnaryOperator function) {
            this.name = name;
            this.function = function;
        }

        @Override
        public double scale(double value) {
            return function.applyAsDouble(value);
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
