package com.daltevex.colormap;

import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.palette.CustomPalette;
import com.daltevex.palette.FixedPalette;
import com.daltevex.palette.PaletteFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the colour maps of a platform: predefined (a named palette of the {@link PaletteFactory}),
 * custom (an editable {@link CustomPalette}) and categorical (colours assigned to values).
 *
 * @param <Color> the native colour type
 */
public class ColorMapFactory<Color> {
    private final CPColorFactory<Color> colorFactory;
    private final PaletteFactory<Color> paletteFactory;

    public ColorMapFactory(CPColorFactory<Color> colorFactory, PaletteFactory<Color> paletteFactory) {
        this.colorFactory = colorFactory;
        this.paletteFactory = paletteFactory;
    }

    /**
     * Creates a numeric colour map with the default palette ({@link PaletteFactory#DEFAULT}) over start..end.
     */
    public MutableColorMap<Color> createPredefinedColorMap(double start, double end) {
        return createPredefinedColorMap(PaletteFactory.DEFAULT, start, end);
    }

    /**
     * Creates a numeric colour map with the named palette over start..end.
     *
     * @throws IllegalArgumentException when the palette factory has no palette of that name
     */
    public MutableColorMap<Color> createPredefinedColorMap(String paletteName, double start, double end) {
        return new DefaultColorMap<>(colorFactory, getPalette(paletteName), start, end);
    }

    /**
     * Creates a numeric colour map over start..end with a custom palette, initially the default palette's colours.
     */
    public MutableColorMap<Color> createCustomColorMap(double start, double end) {
        List<CustomPalette.Entry<Color>> entries = new ArrayList<>();
        List<CPColor<Color>> colors = getPalette(PaletteFactory.DEFAULT).getColors();
        for (int i = 0; i < colors.size(); i++) {
            entries.add(new CustomPalette.Entry<>((double) i / (colors.size() - 1), colors.get(i)));
        }
        return new DefaultColorMap<>(colorFactory, new CustomPalette<>(colorFactory, CustomPalette.Mode.CONTINUOUS, entries), start, end);
    }

    /**
     * Creates a categorical colour map taking the colours of unassigned values from the default categorical palette.
     */
    public MutableColorMap<Color> createCategoricalColorMap() {
        return createCategoricalColorMap(PaletteFactory.DEFAULT_CATEGORICAL);
    }

    /**
     * Creates a categorical colour map taking the colours of unassigned values from the named palette.
     *
     * @throws IllegalArgumentException when the palette factory has no palette of that name
     */
    public MutableColorMap<Color> createCategoricalColorMap(String paletteName) {
        return new DefaultColorMap<>(colorFactory, getPalette(paletteName));
    }

    private FixedPalette<Color> getPalette(String name) {
        PaletteFactory.Entry<Color> entry = paletteFactory.get(name);
        if (entry == null) {
            throw new IllegalArgumentException("Unknown palette: " + name);
        }
        return entry.getPalette();
    }
}
