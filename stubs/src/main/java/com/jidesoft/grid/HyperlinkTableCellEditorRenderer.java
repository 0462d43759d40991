// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.HyperlinkTableCellEditorRenderer, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.swing.ButtonStyle;
import com.jidesoft.swing.JideButton;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Renders and edits a cell as a hyperlink button showing the value's text; clicking the link calls
 * the action listener with the button as source.
 */
public class HyperlinkTableCellEditorRenderer extends AbstractCellEditor implements TableCellRenderer, TableCellEditor {
    private final JideButton rendererButton = createButton();
    private final JideButton editorButton = createButton();
    private ActionListener actionListener;
    private Object value;

    public HyperlinkTableCellEditorRenderer() {
        editorButton.addActionListener(e -> {
            fireLink(editorButton);
            stopCellEditing();
        });
    }

    private static JideButton createButton() {
        JideButton button = new JideButton();
        button.setButtonStyle(ButtonStyle.HYPERLINK_STYLE);
        button.setHorizontalAlignment(SwingConstants.LEADING);
        button.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        button.setOpaque(true);
        return button;
    }

    /**
     * Sets the listener called when a link is clicked.
     */
    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        configure(rendererButton, table, value, isSelected, hasFocus, row, column);
        return rendererButton;
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.value = value;
        configure(editorButton, table, value, true, false, row, column);
        return editorButton;
    }

    @Override
    public Object getCellEditorValue() {
        return value;
    }

    /**
     * Clicks the link of a cell that is rendered, not edited (used by {@link RolloverTableUtils}).
     */
    void clickRendered(JTable table, int row, int column) {
        configure(rendererButton, table, table.getValueAt(row, column), false, false, row, column);
        fireLink(rendererButton);
    }

    private void fireLink(JideButton button) {
        if (actionListener != null) {
            actionListener.actionPerformed(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getText()));
        }
    }

    private static void configure(JideButton button, JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, button, isSelected, hasFocus, row, column);
        button.setText(value == null ? "" : value.toString());
    }
}
