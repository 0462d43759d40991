/*
 * Combo box whose items and selected item come from a SingleSelectionComboBoxModel over a single
 * selection and a list of values. An optional format gives the displayed text of each non-null
 * item, and null shows as a blank row. A null selection disables the box.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.combobox.MJYComboBox;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.format.CPFormat;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JList;

/**
 * A combo box widget whose selected item is bound to a single selection.
 *
 * @param <T> the item type
 */
class SwingComboBox<T> extends MJYComboBox<T> implements CPComboBox<JComponent, T> {
    /**
     * Null until setFormat is called; while it is null, items are shown through their toString
     * text.
     */
    private CPFormat<T> format;

    SwingComboBox(MutableSingleSelection<T> selection, Iterable<? extends T> values) {
        setRenderer(new MDefaultListCellRenderer() {
            @Override
            @SuppressWarnings("unchecked")
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Formats only non-null values; null goes on to the base renderer, which draws it
                // as a blank row of normal height.
                Object text = format != null && value != null ? format.format((T) value) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
        setModel(selection, values);
    }

    @Override
    public void setModel(MutableSingleSelection<T> selection, Iterable<? extends T> values) {
        setModel(new SingleSelectionComboBoxModel<>(selection, values));
        // A null selection leaves the box disabled until setModel is called with a real selection.
        setEnabled(selection != null);
    }

    @Override
    public void setFormat(CPFormat<T> format) {
        this.format = format;
        // Repaints so rows already drawn pick up the new format.
        repaint();
    }

    /**
     * Lets a form narrower than the preferred width shrink the box, keeping its height.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(40, getPreferredSize().height);
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }
}
