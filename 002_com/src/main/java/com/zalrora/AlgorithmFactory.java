package com.zalrora;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The layout algorithms offered to the user, found by name.
 */
public class AlgorithmFactory {

    /**
     * The squarified layout, the default.
     */
    public static final Algorithm SQUARIFIED = new SquarifiedAlgorithm<>();

    private static final AlgorithmFactory ourInstance = new AlgorithmFactory(SQUARIFIED);

    private final List<Algorithm> algorithms;

    /**
     * Creates a factory offering the algorithms, in this order.
     */
    protected AlgorithmFactory(Algorithm... algorithms) {
        this.algorithms = Collections.unmodifiableList(Arrays.asList(algorithms));
    }

    public static AlgorithmFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the algorithms, in the order they are offered.
     */
    public Iterable<Algorithm> getAlgorithms() {
        return algorithms;
    }

    /**
     * Returns the algorithm with the name (its toString, ignoring case), or null.
     */
    public Algorithm get(String name) {
        for (Algorithm algorithm : algorithms) {
            if (algorithm.toString().equalsIgnoreCase(name)) {
                return algorithm;
            }
        }
        return null;
    }
}
