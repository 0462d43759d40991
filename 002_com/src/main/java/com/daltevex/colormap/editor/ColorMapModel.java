package com.daltevex.colormap.editor;

import com.daltevex.colormap.MutableColorMap;

/**
 * Gives a colour map editor the colour maps of each field and the kind each field uses.
 *
 * @param <Field> the type of the fields
 * @param <Color> the native colour type
 */
public interface ColorMapModel<Field, Color> {

    /**
     * Returns the colour map of a kind for a field; the same map on each call.
     */
    MutableColorMap<Color> getColorMap(Field field, ColorMapPanel.Type type);

    /**
     * Returns the kind of colour map the field uses.
     */
    ColorMapPanel.Type getType(Field field);

    /**
     * Makes the field use its colour map of a kind.
     */
    void setType(Field field, ColorMapPanel.Type type);
}
