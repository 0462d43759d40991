/*
 * Reads and writes color map settings as persistence elements named "Colormap", in three kinds:
 * categorical, custom and predefined. Each save method builds one element with a "type" attribute,
 * settings stored as strings (numbers via toString, colors as HTML text) and, for categorical and
 * custom maps, "Entry" children. Each load method writes an element's settings into an existing
 * MutableColorMap, does nothing when that map is null, and leaves a setting untouched when its
 * optional attribute is absent. Custom entries can carry both a fraction and an absolute value, so
 * loading against a different min and max recomputes where each color stop falls.
 */
package com.zalrora.app.java.document.persistence;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.common.interval.Interval;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.InvalidValueException;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.palette.CustomPalette;
import com.daltevex.palette.PaletteFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.Elements;
import com.zalrora.app.document.persistence.ColorMapState;

import java.util.ArrayList;
import java.util.List;

/**
 * A default implementation for the {@link ColorMapState} interface.
 */
public class DefaultColorMapState<Color> implements ColorMapState<Color> {
    /**
     * Parses HTML color text into CPColor values on load; saving uses each color's toHTMLColor
     * instead.
     */
    private final CPColorFactory<Color> colorFactory;
    /**
     * Turns a saved palette name into a palette on load (get) and a palette back into its name on
     * save (find).
     */
    private final PaletteFactory<Color> paletteFactory;
    /**
     * Creates every element and attribute the save methods return.
     */
    private final ElementFactory elementFactory;

    public DefaultColorMapState(CPColorFactory<Color> colorFactory, PaletteFactory<Color> paletteFactory, ElementFactory elementFactory) {
        this.colorFactory = colorFactory;
        this.paletteFactory = paletteFactory;
        this.elementFactory = elementFactory;
    }

    /**
     * Rebuilds the value-to-color assignments from "Entry" children, turning each saved value
     * string back into an object of the column's class so that the keys match the column's data,
     * then applies brightness, saturation and the missing-values color.
     */
    @Override
    public void loadCategorical(Class columnClass, Element child, MutableColorMap colorMap) {
        if (colorMap != null) {
            // Clears first so that only the saved entries remain; values assigned before loading
            // would otherwise keep their colors.
            colorMap.clearAssignedColor();

            final Elements entries = child.getChildElements();
            for (int i = 0; i < entries.size(); i++) {
                Element entry = entries.get(i);

                // Children with any other name are skipped.
                if (entry.getLocalName().equals("Entry")) {
                    final String value = entry.getAttributeValue("value");
                    Object o;
                    try {
                        // A new model is made for each entry, and its builder for columnClass
                        // parses the saved text.
                        final DefaultTypemapModel typemapModel = new DefaultTypemapModel();
                        TypemapModel.Builder builder = typemapModel.getBuilder(columnClass);
                        o = builder.create(value);
                    } catch (InvalidValueException e) {
                        // When the text does not fit the column's type, for example "abc" in a
                        // number column, the raw string becomes the key instead of dropping the
                        // entry.
                        e.printStackTrace();
                        o = value;
                    }
                    final CPColor<Color> color = colorFactory.parseHTMLColor(entry.getAttributeValue("color"));
                    colorMap.setColor(o, color);
                }
            }

            // Integer.valueOf throws NumberFormatException on non-numeric text, and nothing here
            // catches it.
            final String brightness = child.getAttributeValue("brightness");
            if (brightness != null) {
                colorMap.setBrightness(Integer.valueOf(brightness));
            }

            final String saturation = child.getAttributeValue("saturation");
            if (saturation != null) {
                colorMap.setSaturation(Integer.valueOf(saturation));
            }

            final String missingValuesColor = child.getAttributeValue("missingValuesColor");
            if (missingValuesColor != null) {
                colorMap.setNullColor(colorFactory.parseHTMLColor(missingValuesColor));
            }
        }
    }

    @Override
    public void loadCustom(Number min, Number max, Element child, MutableColorMap colorMap) {
        if (colorMap != null) {
            // The cast requires the map to already hold a custom palette; any other palette throws
            // ClassCastException.
            CustomPalette palette = (CustomPalette) colorMap.getPalette();

            final String mode = child.getAttributeValue("mode");
            if (mode != null) {
                // Mode.valueOf throws IllegalArgumentException for text that is not a constant
                // name of the enum.
                palette.setMode(CustomPalette.Mode.valueOf(mode));
            }

            final String brightness = child.getAttributeValue("brightness");
            if (brightness != null) {
                colorMap.setBrightness(Integer.valueOf(brightness));
            }

            final String saturation = child.getAttributeValue("saturation");
            if (saturation != null) {
                colorMap.setSaturation(Integer.valueOf(saturation));
            }

            final String overflowColor = child.getAttributeValue("overflowColor");
            if (overflowColor != null) {
                colorMap.setOverColor(colorFactory.parseHTMLColor(overflowColor));
            }

            final String underflowColor = child.getAttributeValue("underflowColor");
            if (underflowColor != null) {
                colorMap.setUnderColor(colorFactory.parseHTMLColor(underflowColor));
            }

            final String missingValuesColor = child.getAttributeValue("missingValuesColor");
            if (missingValuesColor != null) {
                colorMap.setNullColor(colorFactory.parseHTMLColor(missingValuesColor));
            }

            // The entry list is built from scratch and later replaces the palette's entries in
            // document order.
            List<CustomPalette.Entry> list = new ArrayList<CustomPalette.Entry>();
            final Elements entries = child.getChildElements();
            for (int i = 0; i < entries.size(); i++) {
                Element entry = entries.get(i);
                if (entry.getLocalName().equals("Entry")) {
                    // "fraction" is required on each entry; a missing attribute makes
                    // Double.valueOf throw.
                    double fraction = Double.valueOf(entry.getAttributeValue("fraction"));
                    final String absoluteString = entry.getAttributeValue("absolute");
                    if (absoluteString != null) {
                        double absolute = Double.valueOf(absoluteString);
                        // A column whose values are all equal gives no fraction, and the saved one
                        // is kept.
                        if (min != null && max != null && max.doubleValue() != min.doubleValue()) {
                            // Example: a stop saved at absolute 30, loaded with min 10 and max 50,
                            // gets fraction (30 - 10) / 40 = 0.5, whatever fraction was saved.
                            fraction = getFraction(absolute, min, max);
                        }
                    }
                    final CPColor<Color> color = colorFactory.parseHTMLColor(entry.getAttributeValue("color"));
                    list.add(new CustomPalette.Entry(fraction, color));
                }
            }

            palette.setEntries(list);
        }
    }

    /**
     * Selects a palette by saved name, then restores the interval bounds, step count, inversion,
     * brightness, saturation and the over, under and missing-values colors.
     */
    @Override
    public void loadPredefined(Element child, MutableColorMap colorMap) {
        if (colorMap != null) {
            final String palette = child.getAttributeValue("palette");
            if (palette != null) {
                // The name must be one the palette factory knows, as written by
                // savePredefinedColorMap.
                colorMap.setPalette(paletteFactory.get(palette).getPalette());
            }

            final String minimum = child.getAttributeValue("minimum");
            if (minimum != null) {
                // Start and end are set separately, so a document that holds only one bound
                // changes only that end.
                colorMap.getInterval().setStart(Double.valueOf(minimum));
            }

            final String maximum = child.getAttributeValue("maximum");
            if (maximum != null) {
                colorMap.getInterval().setEnd(Double.valueOf(maximum));
            }

            final String numberOfSteps = child.getAttributeValue("numberOfSteps");
            if (numberOfSteps != null) {
                colorMap.setColorCount(Integer.valueOf(numberOfSteps));
            }

            final String inverted = child.getAttributeValue("inverted");
            if (inverted != null) {
                // Boolean.valueOf gives true only for "true" in any letter case; any other text
                // gives false.
                colorMap.setInverted(Boolean.valueOf(inverted));
            }

            final String brightness = child.getAttributeValue("brightness");
            if (brightness != null) {
                colorMap.setBrightness(Integer.valueOf(brightness));
            }

            final String saturation = child.getAttributeValue("saturation");
            if (saturation != null) {
                colorMap.setSaturation(Integer.valueOf(saturation));
            }

            final String overflowColor = child.getAttributeValue("overflowColor");
            if (overflowColor != null) {
                colorMap.setOverColor(colorFactory.parseHTMLColor(overflowColor));
            }

            final String underflowColor = child.getAttributeValue("underflowColor");
            if (underflowColor != null) {
                colorMap.setUnderColor(colorFactory.parseHTMLColor(underflowColor));
            }

            final String missingValuesColor = child.getAttributeValue("missingValuesColor");
            if (missingValuesColor != null) {
                colorMap.setNullColor(colorFactory.parseHTMLColor(missingValuesColor));
            }
        }
    }

    /**
     * Writes every setting that loadPredefined reads, so a saved element restores the whole
     * predefined map.
     */
    @Override
    public Element savePredefinedColorMap(ColorMap colorMap) {
        final Element colorMapElement = elementFactory.newElement("Colormap");

        colorMapElement.addAttribute(elementFactory.newAttribute("type", "predefined"));
        // The palette must be found by the factory; its name is the key loadPredefined later
        // passes to get.
        colorMapElement.addAttribute(elementFactory.newAttribute("palette", paletteFactory.find(colorMap.getPalette()).getName()));

        final Interval interval = colorMap.getInterval();
        // Double.toString text such as "0.0" or "1.5E7" is read back by Double.valueOf.
        colorMapElement.addAttribute(elementFactory.newAttribute("minimum", Double.toString(interval.getStart())));
        colorMapElement.addAttribute(elementFactory.newAttribute("maximum", Double.toString(interval.getEnd())));
        colorMapElement.addAttribute(elementFactory.newAttribute("numberOfSteps", Integer.toString(colorMap.getColorCount())));
        colorMapElement.addAttribute(elementFactory.newAttribute("inverted", Boolean.toString(colorMap.isInverted())));
        colorMapElement.addAttribute(elementFactory.newAttribute("brightness", Integer.toString(colorMap.getBrightness())));
        colorMapElement.addAttribute(elementFactory.newAttribute("saturation", Integer.toString(colorMap.getSaturation())));
        colorMapElement.addAttribute(elementFactory.newAttribute("overflowColor", colorMap.getOverflowColor().toHTMLColor()));
        colorMapElement.addAttribute(elementFactory.newAttribute("underflowColor", colorMap.getUnderflowColor().toHTMLColor()));
        colorMapElement.addAttribute(elementFactory.newAttribute("missingValuesColor", colorMap.getNullColor().toHTMLColor()));

        return colorMapElement;
    }

    /**
     * Stores the palette mode, one "Entry" per color stop and the map's adjustments and edge
     * colors; absolute positions are written only when both bounds are given.
     */
    @Override
    public Element saveCustomColorMap(Number min, Number max, ColorMap colorMap) {
        final Element colorMapElement = elementFactory.newElement("Colormap");

        colorMapElement.addAttribute(elementFactory.newAttribute("type", "custom"));

        // The cast assumes the map holds a custom palette, matching what loadCustom expects.
        CustomPalette<Color> palette = (CustomPalette<Color>) colorMap.getPalette();
        colorMapElement.addAttribute(elementFactory.newAttribute("mode", palette.getMode().toString()));

        for (CustomPalette.Entry entry : palette.getEntries()) {
            Element entryElement = elementFactory.newElement("Entry");
            entryElement.addAttribute(elementFactory.newAttribute("fraction", Double.toString(entry.getFraction())));
            if (min != null && max != null) {
                // Example: fraction 0.25 with min 10 and max 50 is saved as absolute 10 + 0.25 *
                // 40 = 20.
                entryElement.addAttribute(elementFactory.newAttribute("absolute", Double.toString(getAbsolute(entry.getFraction(), min, max))));
            }
            final CPColor<Color> color = entry.getColor();
            entryElement.addAttribute(elementFactory.newAttribute("color", color.toHTMLColor()));
            colorMapElement.appendChild(entryElement);
        }

        colorMapElement.addAttribute(elementFactory.newAttribute("brightness", Integer.toString(colorMap.getBrightness())));
        colorMapElement.addAttribute(elementFactory.newAttribute("saturation", Integer.toString(colorMap.getSaturation())));
        colorMapElement.addAttribute(elementFactory.newAttribute("overflowColor", colorMap.getOverflowColor().toHTMLColor()));
        colorMapElement.addAttribute(elementFactory.newAttribute("underflowColor", colorMap.getUnderflowColor().toHTMLColor()));
        colorMapElement.addAttribute(elementFactory.newAttribute("missingValuesColor", colorMap.getNullColor().toHTMLColor()));

        return colorMapElement;
    }

    /**
     * Stores each assigned value with its color, then brightness, saturation and the
     * missing-values color; no over or under colors are written, matching what loadCategorical
     * reads.
     */
    @Override
    public Element saveCategoricalColorMap(ColorMap colorMap) {
        final Element colorMapElement = elementFactory.newElement("Colormap");

        colorMapElement.addAttribute(elementFactory.newAttribute("type", "categorical"));

        for (Object entry : colorMap.getAssignedValues()) {
            Element entryElement = elementFactory.newElement("Entry");
            // Only toString text is kept, so a value loads back as itself only if the typemap
            // builder for its column class can parse that text.
            entryElement.addAttribute(elementFactory.newAttribute("value", entry.toString()));
            final CPColor<Color> color = colorMap.getColor(entry);
            entryElement.addAttribute(elementFactory.newAttribute("color", color.toHTMLColor()));
            colorMapElement.appendChild(entryElement);
        }

        colorMapElement.addAttribute(elementFactory.newAttribute("brightness", Integer.toString(colorMap.getBrightness())));
        colorMapElement.addAttribute(elementFactory.newAttribute("saturation", Integer.toString(colorMap.getSaturation())));
        colorMapElement.addAttribute(elementFactory.newAttribute("missingValuesColor", colorMap.getNullColor().toHTMLColor()));
        return colorMapElement;
    }

    /** Converts an absolute value to a fraction. */
    private static double getFraction(double absolute, Number min, Number max) {
        // Linear map with min giving 0 and max giving 1; values outside the range give fractions
        // outside 0 to 1, e.g. 5 with min 10 and max 50 gives -0.125. Equal min and max divide by
        // zero, which loadCustom avoids by checking first.
        return (absolute - min.doubleValue()) / (max.doubleValue() - min.doubleValue());
    }

    /** Converts a fraction to an absolute value. */
    private static double getAbsolute(double fraction, Number min, Number max) {
        // Inverse of getFraction: fraction 0.5 with min 10 and max 50 gives 30. Equal bounds are
        // fine here and return min for any fraction.
        return min.doubleValue() + fraction * (max.doubleValue() - min.doubleValue());
    }

}
