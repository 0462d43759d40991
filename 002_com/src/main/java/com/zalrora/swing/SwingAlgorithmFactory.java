package com.zalrora.swing;

import com.zalrora.Algorithm;
import com.zalrora.AlgorithmFactory;
import com.zalrora.swing.tagcloud.SwingTagCloudAlgorithm;
import com.zalrora.swing.voronoi.VoronoiAlgorithm;
import com.zalrora.tagcloud.TagCloudAlgorithm;

/**
 * The layout algorithms of the Swing application: those of {@link AlgorithmFactory} and the ones
 * drawing on Swing, the Voronoi and tag cloud layouts.
 */
public class SwingAlgorithmFactory extends AlgorithmFactory {

    public static final Algorithm VORONOI = new VoronoiAlgorithm<>();

    public static final Algorithm TAG_CLOUD = new SwingTagCloudAlgorithm<>(TagCloudAlgorithm.OrientationMode.HorizontalAndVertical);

    private static final SwingAlgorithmFactory ourInstance = new SwingAlgorithmFactory(BINARY_TREE, SLICE, SQUARIFIED,
            SQUARIFIEDPLUS, STRIP, PIVOT_BY_SPLIT_SIZE, SPLIT, BAR, ICICLE, CIRCULAR, CIRCLEPACKING, PIE, SUNBURST, VORONOI,
            TAG_CLOUD, MATRIX);

    /**
     * Creates a factory offering the algorithms, in this order.
     */
    protected SwingAlgorithmFactory(Algorithm... algorithms) {
        super(algorithms);
    }

    public static SwingAlgorithmFactory getInstance() {
        return ourInstance;
    }
}
