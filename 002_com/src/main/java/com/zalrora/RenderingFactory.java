/*
 * Holds a fixed set of three renderings as constants, each a name with a cushion flag and a border
 * flag. A single shared instance offers them as a list in a fixed order and finds one by its name,
 * ignoring case.
 */
package com.zalrora;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The renderings offered to the user, looked up by name.
 */
public class RenderingFactory {

    public static final Rendering FLAT = new SimpleRendering("Flat", false, true);

    /**
     * The only rendering without a border.
     */
    public static final Rendering FLAT_NO_BORDER = new SimpleRendering("Flat No Border", false, false);

    /**
     * The only rendering shaded as cushions; it keeps the border.
     */
    public static final Rendering CUSHION = new SimpleRendering("Cushion", true, true);

    private static final RenderingFactory ourInstance = new RenderingFactory();

    /**
     * Sets the order that getRenderings offers them in; the wrapper keeps callers from changing
     * the list.
     */
    private final List<Rendering> renderings = Collections.unmodifiableList(Arrays.asList(FLAT, FLAT_NO_BORDER, CUSHION));

    public static RenderingFactory getInstance() {
        return ourInstance;
    }

    /**
     * Returns the renderings, in the order they are offered.
     */
    public Iterable<Rendering> getRenderings() {
        return renderings;
    }

    /**
     * Returns the rendering with this name (ignoring case), or null.
     */
    public Rendering get(String name) {
        for (Rendering rendering : renderings) {
            // A null name matches nothing, because equalsIgnoreCase returns false for null, so the
            // method then returns null.
            if (rendering.toString().equalsIgnoreCase(name)) {
                return rendering;
            }
        }
        return null;
    }

    /**
     * An immutable holder whose toString is the name that get matches against.
     */
    private static class SimpleRendering implements Rendering {
        private final String name;
        private final boolean cushion;
        private final boolean border;

        SimpleRendering(String name, boolean cushion, boolean border) {
            this.name = name;
            this.cushion = cushion;
            this.border = border;
        }

        @Override
        public boolean isCushion() {
            return cushion;
        }

        @Override
        public boolean isBorder() {
            return border;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
