/*
 * Builds a name-keyed table of eighteen fixed palettes, fourteen numeric and four categorical, by
 * parsing HTML colour strings through the given platform colour factory. Entries keep the order of
 * the constructor's add calls, so both listing them and searching them by palette follow that
 * order. Callers look palettes up by name with get or by palette equality with find; the table is
 * filled only during construction.
 */
package com.daltevex.palette;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The named palettes of a platform: sequential and diverging ones for numbers, categorical ones for categories.
 *
 * @param <Color> the native colour type
 */
public class PaletteFactory<Color> {
    /**
     * Each name is both the map key that get matches and the text that an entry's toString
     * returns, so changing one of these strings changes which name get accepts.
     */
    public static final String RED_GREEN = "Red-Green";
    public static final String RED_BLACK_GREEN = "Red-Black-Green";
    public static final String RED_BLUE = "Red-Blue";
    public static final String SPECTRAL = "Spectral";
    public static final String YELLOW_RED = "Yellow-Red";
    public static final String BLUES = "Blues";
    public static final String GREENS = "Greens";
    public static final String REDS = "Reds";
    public static final String ORANGES = "Oranges";
    public static final String PURPLES = "Purples";
    public static final String GRAYS = "Grays";
    public static final String HEAT = "Heat";
    public static final String RAINBOW = "Rainbow";
    public static final String VIRIDIS = "Viridis";
    public static final String CATEGORY10 = "Category 10";
    public static final String SET1 = "Set 1";
    public static final String PAIRED = "Paired";
    public static final String PASTEL = "Pastel";

    /** The palette of new numeric colour maps. */
    public static final String DEFAULT = RED_GREEN;
    /** The palette of new categorical colour maps. */
    public static final String DEFAULT_CATEGORICAL = CATEGORY10;

    /**
     * A named palette.
     *
     * @param <Color> the native colour type
     */
    public static class Entry<Color> {
        private final String name;
        private final FixedPalette<Color> palette;
        private final boolean categorical;

        /**
         * Entries never change after construction; the categorical flag is stored as given and is
         * not worked out from the colours.
         */
        public Entry(String name, FixedPalette<Color> palette, boolean categorical) {
            this.name = name;
            this.palette = palette;
            this.categorical = categorical;
        }

        public String getName() {
            return name;
        }

        public FixedPalette<Color> getPalette() {
            return palette;
        }

        /**
         * Returns whether the palette is made of distinct colours for categories.
         */
        public boolean isCategorical() {
            return categorical;
        }

        /**
         * Returns the name alone, so anything that prints an entry shows just its palette name.
         */
        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Assigned before any add call in the constructor, since add parses every colour through it.
     */
    private final CPColorFactory<Color> colorFactory;
    /**
     * LinkedHashMap keeps the order of the add calls, RED_GREEN first and PASTEL last, for both
     * getEntries and find.
     */
    private final Map<String, Entry<Color>> entries = new LinkedHashMap<>();

    public PaletteFactory(CPColorFactory<Color> colorFactory) {
        this.colorFactory = colorFactory;
        // Numeric palettes take any number of stops, from two for GRAYS and three for
        // RED_BLACK_GREEN up to ten for VIRIDIS.
        add(RED_GREEN, false, "#d73027", "#fc8d59", "#fee08b", "#ffffbf", "#d9ef8b", "#91cf60", "#1a9850");
        add(RED_BLACK_GREEN, false, "#d7191c", "#202020", "#1a9641");
        add(RED_BLUE, false, "#b2182b", "#ef8a62", "#fddbc7", "#f7f7f7", "#d1e5f0", "#67a9cf", "#2166ac");
        add(SPECTRAL, false, "#d53e4f", "#fc8d59", "#fee08b", "#ffffbf", "#e6f598", "#99d594", "#3288bd");
        add(YELLOW_RED, false, "#ffffb2", "#fecc5c", "#fd8d3c", "#f03b20", "#bd0026");
        add(BLUES, false, "#f7fbff", "#c6dbef", "#6baed6", "#2171b5", "#08306b");
        add(GREENS, false, "#f7fcf5", "#c7e9c0", "#74c476", "#238b45", "#00441b");
        add(REDS, false, "#fff5f0", "#fcbba1", "#fb6a4a", "#cb181d", "#67000d");
        add(ORANGES, false, "#fff5eb", "#fdd0a2", "#fd8d3c", "#d94801", "#7f2704");
        add(PURPLES, false, "#fcfbfd", "#dadaeb", "#9e9ac8", "#6a51a3", "#3f007d");
        add(GRAYS, false, "#ffffff", "#000000");
        add(HEAT, false, "#000000", "#ff0000", "#ffff00", "#ffffff");
        add(RAINBOW, false, "#ff0000", "#ff7f00", "#ffff00", "#00ff00", "#0000ff", "#8b00ff");
        add(VIRIDIS, false, "#440154", "#482878", "#3e4989", "#31688e", "#26828e", "#1f9e89", "#35b779", "#6ece58", "#b5de2b", "#fde725");
        // From here on the palettes are flagged categorical; PAIRED has twelve colours, the most
        // of any entry.
        add(CATEGORY10, true, "#1f77b4", "#ff7f0e", "#2ca02c", "#d62728", "#9467bd", "#8c564b", "#e377c2", "#7f7f7f", "#bcbd22", "#17becf");
        add(SET1, true, "#e41a1c", "#377eb8", "#4daf4a", "#984ea3", "#ff7f00", "#ffff33", "#a65628", "#f781bf", "#999999");
        add(PAIRED, true, "#a6cee3", "#1f78b4", "#b2df8a", "#33a02c", "#fb9a99", "#e31a1c", "#fdbf6f", "#ff7f00", "#cab2d6", "#6a3d9a", "#ffff99", "#b15928");
        add(PASTEL, true, "#fbb4ae", "#b3cde3", "#ccebc5", "#decbe4", "#fed9a6", "#ffffcc", "#e5d8bd", "#fddaec", "#f2f2f2");
    }

    /**
     * Parses each string in order into a list and wraps it in a FixedPalette that shares the
     * factory. A repeated name would replace the earlier entry under that key, and the entry would
     * keep its original position in the map.
     */
    private void add(String name, boolean categorical, String... htmlColors) {
        List<CPColor<Color>> colors = new ArrayList<>();
        for (String html : htmlColors) {
            colors.add(colorFactory.parseHTMLColor(html));
        }
        entries.put(name, new Entry<>(name, new FixedPalette<>(colorFactory, colors), categorical));
    }

    /**
     * Returns the palette of a name, or null when there is none.
     */
    public Entry<Color> get(String name) {
        // Exact, case-sensitive match on the name; returns null for an unknown name.
        return entries.get(name);
    }

    /**
     * Returns the named palette equal to a palette, or null when the palette is not a named one.
     */
    public Entry<Color> find(Palette<Color> palette) {
        // Scans linearly in insertion order using the palette's equals, so when two entries
        // compare equal, the earlier one is always returned.
        for (Entry<Color> entry : entries.values()) {
            if (entry.getPalette().equals(palette)) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Returns the named palettes.
     */
    public Iterable<Entry<Color>> getEntries() {
        // Returns a read-only view of the map's values in insertion order; callers cannot add or
        // remove entries through it.
        return Collections.unmodifiableCollection(entries.values());
    }
}
