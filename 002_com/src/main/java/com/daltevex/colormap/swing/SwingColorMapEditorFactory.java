/*
 * Hands out one shared factory whose only job is to wrap a colour map model in a new
 * SwingColorMapPanel for a field type. The private constructor and the eagerly built constant
 * leave getInstance as the only way to reach it.
 */
package com.daltevex.colormap.swing;

import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.colormap.editor.ColorMapModel;
import com.daltevex.colormap.editor.ColorMapPanel;

import java.awt.Color;

import javax.swing.JComponent;

/**
 * Creates the Swing colour map editors ({@link SwingColorMapPanel}).
 */
public class SwingColorMapEditorFactory implements ColorMapEditorFactory<JComponent, Color> {
    private static final SwingColorMapEditorFactory INSTANCE = new SwingColorMapEditorFactory();

    public static SwingColorMapEditorFactory getInstance() {
        return INSTANCE;
    }

    private SwingColorMapEditorFactory() {
    }

    @Override
    public <Field> ColorMapPanel<JComponent, Field> createColorMapPanel(ColorMapModel<Field, Color> model) {
        return new SwingColorMapPanel<>(model);
    }
}
