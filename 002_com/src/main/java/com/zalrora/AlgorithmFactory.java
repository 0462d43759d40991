package com.zalrora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The layout algorithms offered to the user, found by name.
 */
public class AlgorithmFactory {

    public static final Algorithm BINARY_TREE = new BinaryTreeAlgorithm<>();

    public static final Algorithm SLICE = new SliceAlgorithm<>();

    /**
     * The squarified layout, the default.
     */
    public static final Algorithm SQUARIFIED = new SquarifiedAlgorithm<>();

    public static final Algorithm SQUARIFIEDPLUS = new SquarifiedPlusAlgorithm<>();

    public static final Algorithm STRIP = new StripAlgorithm<>();

    public static final Algorithm PIVOT_BY_SPLIT_SIZE = new PivotByAlgorithm<>(new PivotByAlgorithm.SplitSize());

    public static final Algorithm SPLIT = new SplitAlgorithm<>();

    /**
     * Vertical bars.
     */
    public static final Algorithm BAR = new BarAlgorithm<>(0.1, BarAlgorithm.Orientation.Vertical);

    public static final Algorithm ICICLE = new IcicleAlgorithm<>();

    public static final Algorithm CIRCULAR = new CircularAlgorithm<>();

    public static final Algorithm CIRCLEPACKING = new CirclePackingAlgorithm<>();

    public static final Algorithm PIE = new PieAlgorithm<>();

    public static final Algorithm SUNBURST = new SunburstAlgorithm<>();

    public static final Algorithm MATRIX = new MatrixAlgorithm<>();

    // Every algorithm that any factory offers, so that settings files can name any of them.
    private static final List<Algorithm> known = new ArrayList<>();

    // Every algorithm of this package.
    private static final AlgorithmFactory ourInstance = new AlgorithmFactory(BINARY_TREE, SLICE, SQUARIFIED, SQUARIFIEDPLUS,
            STRIP, PIVOT_BY_SPLIT_SIZE, new PivotByAlgorithm<>(new PivotByAlgorithm.Biggest()),
            new PivotByAlgorithm<>(new PivotByAlgorithm.Middle()), SPLIT, BAR, ICICLE, CIRCULAR, CIRCLEPACKING, PIE, SUNBURST, MATRIX);

    private final List<Algorithm> algorithms;

    /**
     * Creates a factory offering the algorithms, in this order.
     */
    protected AlgorithmFactory(Algorithm... algorithms) {
        this.algorithms = Collections.unmodifiableList(Arrays.asList(algorithms));
        synchronized (known) {
            known.addAll(this.algorithms);
        }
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
     * Returns the algorithm with the name (its toString, ignoring case), among this factory's and then
     * those of every other factory, or null.
     */
    public Algorithm get(String name) {
        Algorithm algorithm = find(algorithms, name);
        if (algorithm == null) {
            synchronized (known) {
                algorithm = find(known, name);
            }
        }
        return algorithm;
    }

    private static Algorithm find(List<Algorithm> algorithms, String name) {
        for (Algorithm algorithm : algorithms) {
            if (algorithm.toString().equalsIgnoreCase(name)) {
                return algorithm;
            }
        }
        return null;
    }
}
