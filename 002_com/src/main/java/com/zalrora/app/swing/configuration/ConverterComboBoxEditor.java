/*
 * Combo box editor that wraps another editor and shows each item as text produced by a converter.
 * Typed text is read back through the same converter. Component and select-all calls go to the
 * wrapped editor, whose component must be a text component for the casts to succeed.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.converter.ObjectConverter;
import com.daltevex.helper.WeakActionListeners;

import java.awt.Component;
import java.awt.event.ActionListener;

import javax.swing.ComboBoxEditor;
import javax.swing.text.JTextComponent;

public class ConverterComboBoxEditor implements ComboBoxEditor {

    private final ComboBoxEditor editor;
    private final ObjectConverter converter;
    private final WeakActionListeners actionListeners = new WeakActionListeners();

    public ConverterComboBoxEditor(ComboBoxEditor editor, ObjectConverter converter) {
        this.editor = editor;
        this.converter = converter;
    }

    public Component getEditorComponent() {
        return editor.getEditorComponent();
    }

    public void setItem(Object anObject) {
        editor.setItem(anObject);
        // The wrapped editor's own text is overwritten; a null item shows as an empty field.
        if (anObject != null) {
            ((JTextComponent) getEditorComponent()).setText(converter.toString(anObject, null));
        } else {
            ((JTextComponent) getEditorComponent()).setText("");
        }
    }

    public Object getItem() {
        String item = ((JTextComponent) getEditorComponent()).getText();
        // The result is parsed from the current text, not taken from the last item passed to
        // setItem.
        return converter.fromString(item, null);
    }

    public void selectAll() {
        editor.selectAll();
    }

    public void addActionListener(ActionListener l) {
        // Listeners are wrapped by the helper, and remove looks up the wrapper by the original
        // listener.
        editor.addActionListener(actionListeners.create(l, editor));
    }

    public void removeActionListener(ActionListener l) {
        editor.removeActionListener(actionListeners.remove(l));
    }
}
