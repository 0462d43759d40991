// Stand-in for Synthetica (commercial, not served): de.javasoft.combobox.controls.FontComboBoxRenderer, written from this program's callers.
package de.javasoft.combobox.controls;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Shows each font of a combo box by its family name, drawn in that font. Items may be fonts or
 * family names; the wrapped renderer supplies the cell.
 */
public class FontComboBoxRenderer implements ListCellRenderer<Object> {
    private final ListCellRenderer<Object> delegate;

    @SuppressWarnings("unchecked")
    public FontComboBoxRenderer(ListCellRenderer<?> delegate) {
        this.delegate = (ListCellRenderer<Object>) delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Font font = FontItems.toFont(value, list.getFont().getSize2D());
        Component component = delegate.getListCellRendererComponent(list, font == null ? value : font.getFamily(), index, isSelected, cellHasFocus);
        if (font != null) {
            component.setFont(font);
        }
        return component;
    }
}
