/*
 * Builds the fixed sets of layout algorithms offered in the Swing settings and picks one set
 * according to mode flags and system properties. Four immutable factory instances are created once
 * when the class loads, and they share the same constant algorithm objects. The one-argument
 * lookup reads the "sunburst" and "icicle" properties on every call. The two-argument lookup lets
 * expert mode win over geo mode and otherwise falls back to the property-based choice.
 */
package com.zalrora.app.swing.v4.settings.algorithm;

import com.zalrora.Algorithm;
import com.zalrora.PivotByAlgorithm;
import com.zalrora.app.swing.v4.settings.algorithm.tagcloud.HierarchicalTagCloudAlgorithm;
import com.zalrora.swing.SwingAlgorithmFactory;

import java.security.AccessControlException;

public class MAlgorithmFactory extends SwingAlgorithmFactory {

    /**
     * Custom layout algorithm to visualize Cartograms.
     */
    public static final Algorithm CARTOGRAM = new CartogramAlgorithm<>();

    /**
     * A single tag cloud instance with all-horizontal words; only the expert set lists it, so
     * every expert factory shares its internal layout state.
     */
    public static final Algorithm HIEARCHICAL_TAG_CLOUD =
            new HierarchicalTagCloudAlgorithm<>(HierarchicalTagCloudAlgorithm.OrientationMode.AllHorizontal);

    /**
     * Default set, with neither sunburst nor the two extra pivot variants.
     */
    private static final MAlgorithmFactory ourInstance = new MAlgorithmFactory(
            BINARY_TREE, SLICE, SQUARIFIED, SQUARIFIEDPLUS, STRIP, PIVOT_BY_SPLIT_SIZE,
            SPLIT, BAR, ICICLE, CIRCULAR, PIE, VORONOI, TAG_CLOUD, MATRIX);
    /**
     * Like the default set, plus pivot-by-biggest, pivot-by-middle and SUNBURST.
     */
    private static final MAlgorithmFactory sunburstInstance = new MAlgorithmFactory(
            BINARY_TREE, SLICE, SQUARIFIED, SQUARIFIEDPLUS, STRIP, PIVOT_BY_SPLIT_SIZE, new PivotByAlgorithm(new PivotByAlgorithm.Biggest()),
            new PivotByAlgorithm(new PivotByAlgorithm.Middle()),
            SPLIT, BAR, ICICLE, CIRCULAR, PIE, SUNBURST, VORONOI, TAG_CLOUD, MATRIX);
    /**
     * Geographic set: it drops SQUARIFIEDPLUS and ICICLE and adds CARTOGRAM.
     */
    private static final MAlgorithmFactory geoInstance = new MAlgorithmFactory(
            BINARY_TREE, SLICE, SQUARIFIED, STRIP, PIVOT_BY_SPLIT_SIZE, SPLIT, BAR, CIRCULAR, PIE, VORONOI, TAG_CLOUD, MATRIX, CARTOGRAM);
    /**
     * Superset of the others: it also has CIRCLEPACKING and the hierarchical tag cloud.
     */
    private static final MAlgorithmFactory expertInstance = new MAlgorithmFactory(
            BINARY_TREE, SLICE, SQUARIFIED, SQUARIFIEDPLUS, STRIP, PIVOT_BY_SPLIT_SIZE,
            new PivotByAlgorithm(new PivotByAlgorithm.Biggest()), new PivotByAlgorithm(new PivotByAlgorithm.Middle()),
            SPLIT, BAR, ICICLE, CIRCULAR, CIRCLEPACKING, PIE, SUNBURST, VORONOI, TAG_CLOUD, MATRIX,
            HIEARCHICAL_TAG_CLOUD, CARTOGRAM);

    /**
     * Private, so only the four static sets above can exist; the given order is passed unchanged
     * to the superclass.
     */
    private MAlgorithmFactory(Algorithm... entries) {
        super(entries);
    }

    public static MAlgorithmFactory getInstance() {
        try {
            // Either property parsing as "true" (case-insensitive) selects the sunburst set; a
            // missing or other value keeps the default.
            if ((System.getProperty("sunburst") != null && Boolean.parseBoolean(System.getProperty("sunburst"))) ||
                    (System.getProperty("icicle") != null && Boolean.parseBoolean(System.getProperty("icicle")))) {
                return sunburstInstance;
            } else {
                return ourInstance;
            }
        } catch (AccessControlException e) {
            return ourInstance;
        }
    }

    public static MAlgorithmFactory getInstance(boolean expertMode, boolean geoMode) {
        if (expertMode)
            return expertInstance;
        else if (geoMode)
            return geoInstance;
        else
            return getInstance();
    }

}
