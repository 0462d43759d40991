// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.ContextSensitiveCellRenderer, written from this program's callers.
package com.jidesoft.grid;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverterManager;

import java.awt.Component;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Renders a cell as text converted with the cell's converter context: a context whose user object
 * is a {@link Format} formats with it, any other goes through the jide-oss converters.
 */
public class ContextSensitiveCellRenderer extends DefaultTableCellRenderer {
    private static final Border NO_FOCUS_BORDER = BorderFactory.createEmptyBorder(1, 1, 1, 1);

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        setText(toText(table, value, row, column));
        return this;
    }

    private static String toText(JTable table, Object value, int row, int column) {
        if (value == null) {
            return "";
        }
        ConverterContext context = null;
        TableModel model = table == null ? null : table.getModel();
        if (model instanceof ContextSensitiveTableModel && row >= 0 && column >= 0) {
            context = ((ContextSensitiveTableModel) model).getConverterContextAt(table.convertRowIndexToModel(row), table.convertColumnIndexToModel(column));
        }
        if (context != null && context.getUserObject() instanceof Format) {
            try {
                return ((Format) context.getUserObject()).format(value);
            } catch (IllegalArgumentException e) {
                // the format does not take this value: fall back to the converters
            }
        }
        return ObjectConverterManager.toString(value, value.getClass(), context);
    }

    /**
     * Gives a renderer component the table's colors, font and focus border, as the default
     * renderer does, so custom renderers match the other cells.
     */
    public static void installColorFontAndBorder(JTable table, Component component, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            component.setForeground(table.getSelectionForeground());
            component.setBackground(table.getSelectionBackground());
        } else {
            component.setForeground(table.getForeground());
            component.setBackground(table.getBackground());
        }
        component.setFont(table.getFont());
        if (component instanceof JComponent) {
            Border focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
            ((JComponent) component).setBorder(hasFocus && focusBorder != null ? focusBorder : NO_FOCUS_BORDER);
        }
    }
}
