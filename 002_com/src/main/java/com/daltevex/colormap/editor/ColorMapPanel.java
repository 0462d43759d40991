package com.daltevex.colormap.editor;

import com.daltevex.crossplatform.CPComponent;

/**
 * An editor of the colour map of a field: the kind of colour map the field uses and its colours.
 *
 * @param <Component> the native component type
 * @param <Field>     the type of the fields
 */
public interface ColorMapPanel<Component, Field> {

    /**
     * The kinds of colour map.
     */
    enum Type {
        /** A named palette spread over an interval of numbers. */
        Predefined,
        /** Colours placed by the user over an interval of numbers. */
        Custom,
        /** A colour for each value. */
        Categorical
    }

    /**
     * Shows the colour map of a field, or nothing for null. Call again to show changes made elsewhere.
     *
     * @param field the field
     */
    void setField(Field field);

    /**
     * Returns the editor's widget.
     */
    CPComponent<Component> getComponent();
}
