package com.zalrora.app.document.persistence;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.persistence.Element;

/**
 * Save and load the color map for different color types.
 *
 * @param <Color> color type
 */
public interface ColorMapState<Color> {

    /**
     * Load a custom color map.
     *
     * @param min           min value
     * @param max           max value
     * @param elementSource source
     * @param colorMap      color map
     */
    void loadCustom(Number min, Number max, Element elementSource, MutableColorMap colorMap);

    /**
     * Load a predefined color map.
     *
     * @param elementSource source
     * @param colorMap      color map
     */
    void loadPredefined(Element elementSource, MutableColorMap colorMap);

    /**
     * Load a categorical color map.
     *
     * @param type     type of the categories
     * @param element  source
     * @param colorMap color map
     */
    void loadCategorical(Class type, Element element, MutableColorMap colorMap);

    /**
     * Save a predefined color map.
     *
     * @param colorMap color map
     * @return the element
     */
    Element savePredefinedColorMap(ColorMap colorMap);

    /**
     * Save a custom color map.
     *
     * @param min      min value
     * @param max      max value
     * @param colorMap colormap
     * @return the element
     */
    Element saveCustomColorMap(Number min, Number max, ColorMap colorMap);

    /**
     * Saves a categorical color map.
     *
     * @param colorMap color map
     * @return the element
     */
    Element saveCategoricalColorMap(ColorMap colorMap);

}
