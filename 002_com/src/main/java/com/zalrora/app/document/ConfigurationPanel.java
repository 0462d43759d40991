package com.zalrora.app.document;

import com.daltevex.crossplatform.CPComponent;

/**
 * The Configuration view of a treemap document: the widgets that set the layout, the variables and the look.
 *
 * @param <Component> the native component type
 * @param <Color>     the native colour type
 * @param <Font>      the native font type
 */
public interface ConfigurationPanel<Component, Color, Font> {

    /**
     * Returns the widget of the view.
     */
    CPComponent<Component> getMainComponent();
}
