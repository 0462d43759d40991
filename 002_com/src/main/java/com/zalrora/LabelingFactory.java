package com.zalrora;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The labelings (header placements) offered to the user, looked up by name.
 */
public class LabelingFactory {

    /**
     * No header.
     */
    public static final Labeling NONE = new SimpleLabeling("None", false);

    /**
     * The header in a band above the children.
     */
    public static final Labeling HEADER = new SimpleLabeling("Header", true);

    /**
     * The header in a band above the children, on the nesting background that surrounds them.
     */
    public static final Labeling SURROUND = new SimpleLabeling("Surround", true);

    /**
     * The header drawn over the children.
     */
    public static final Labeling OVERLAY = new SimpleLabeling("Overlay", false);

    /**
     * The header drawn over the children, its text expanded to the group.
     */
    public static final Labeling EXPAND = new SimpleLabeling("Expand", false);

    private static final LabelingFactory ourInstance = new LabelingFactory();

    private final List<Labeling> labelings = Collections.unmodifiableList(Arrays.asList(NONE, HEADER, SURROUND, OVERLAY, EXPAND));

    public static LabelingFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the labelings, in the order they are offered.
     */
    public Iterable<Labeling> getLabelings() {
        return labelings;
    }

    /**
     * Returns the labeling with this name (ignoring case), or null.
     */
    public Labeling get(String name) {
        for (Labeling labeling : labelings) {
            if (labeling.toString().equalsIgnoreCase(name)) {
                return labeling;
            }
        }
        return null;
    }

    private static class SimpleLabeling extends AbstractLabeling {
        SimpleLabeling(String name, boolean headerBand) {
            super(name, headerBand);
        }
    }
}
