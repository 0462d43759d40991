/*
 * List cell renderer that turns each value into text with a converter and lets the wrapped
 * renderer draw that text.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.converter.ObjectConverter;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class ConverterListCellRenderer<O> implements ListCellRenderer<O> {

    private final ListCellRenderer renderer;
    private final ObjectConverter converter;

    public ConverterListCellRenderer(ListCellRenderer renderer, ObjectConverter converter) {
        this.renderer = renderer;
        this.converter = converter;
    }

    @Override
    public Component getListCellRendererComponent(JList<? extends O> list, O value, int index, boolean isSelected, boolean cellHasFocus) {
        // The wrapped renderer receives only the converted string, never the original value.
        String v = converter.toString(value, null);
        return renderer.getListCellRendererComponent(list, v, index, isSelected, cellHasFocus);
    }
}
