package com.daltevex.colormap.editor;

/**
 * Creates the colour map editors of a platform.
 *
 * @param <Component> the native component type
 * @param <Color>     the native colour type
 */
public interface ColorMapEditorFactory<Component, Color> {

    /**
     * Creates an editor of the colour maps of a model; it shows no field until {@link ColorMapPanel#setField} is called.
     *
     * @param model the colour maps of the fields
     * @return the editor
     */
    <Field> ColorMapPanel<Component, Field> createColorMapPanel(ColorMapModel<Field, Color> model);
}
