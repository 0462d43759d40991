// Stand-in for Synthetica (commercial, not served): de.javasoft.combobox.controls.FontComboBoxEditor, written from this program's callers.
package de.javasoft.combobox.controls;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

/**
 * Edits a font combo box through the wrapped editor, showing the current font's family name drawn
 * in that font. Typing another family name picks that family in the current style and size.
 */
public class FontComboBoxEditor implements ComboBoxEditor {
    private final ComboBoxEditor delegate;
    private final Font baseFont;
    private final boolean showSize;
    private Object item;

    /**
     * @param delegate the editor to wrap
     * @param baseFont the font whose size the text is drawn at, or null for the editor's own
     * @param showSize whether the point size follows the family name
     */
    public FontComboBoxEditor(ComboBoxEditor delegate, Font baseFont, boolean showSize) {
        this.delegate = delegate;
        this.baseFont = baseFont;
        this.showSize = showSize;
    }

    @Override
    public Component getEditorComponent() {
        return delegate.getEditorComponent();
    }

    @Override
    public void setItem(Object item) {
        this.item = item;
        Component editor = delegate.getEditorComponent();
        float size = baseFont != null ? baseFont.getSize2D() : editor.getFont().getSize2D();
        Font font = FontItems.toFont(item, size);
        delegate.setItem(text(item));
        if (font != null) {
            editor.setFont(font);
        }
    }

    @Override
    public Object getItem() {
        Component editor = delegate.getEditorComponent();
        String typed = editor instanceof JTextComponent ? ((JTextComponent) editor).getText() : String.valueOf(delegate.getItem());
        if (typed == null || typed.equals(text(item))) {
            return item;
        }
        if (item instanceof Font) {
            Font font = (Font) item;
            return new Font(typed.trim(), font.getStyle(), font.getSize());
        }
        return typed.trim();
    }

    @Override
    public void selectAll() {
        delegate.selectAll();
    }

    @Override
    public void addActionListener(ActionListener l) {
        delegate.addActionListener(l);
    }

    @Override
    public void removeActionListener(ActionListener l) {
        delegate.removeActionListener(l);
    }

    private String text(Object value) {
        if (value instanceof Font) {
            Font font = (Font) value;
            return showSize ? font.getFamily() + " " + font.getSize() : font.getFamily();
        }
        return value == null ? "" : value.toString();
    }
}
