// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.BooleanCheckBoxCellRenderer, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Shows a Boolean cell as a centered check box; being a JCheckBox it also serves a DefaultCellEditor.
 */
public class BooleanCheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {
    public BooleanCheckBoxCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
        setBorderPainted(false);
        setOpaque(true);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setSelected(Boolean.TRUE.equals(value));
        ContextSensitiveCellRenderer.installColorFontAndBorder(table, this, isSelected, hasFocus, row, column);
        return this;
    }
}
