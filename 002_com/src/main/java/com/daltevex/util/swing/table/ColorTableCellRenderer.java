/*
 * Shows a Color cell as a swatch icon followed by its hexadecimal RGB code, and an empty cell for
 * any other value. The superclass is given null, so it supplies only the selection colours and
 * border. A new SwatchIcon sized from the row height is built on each call.
 */
package com.daltevex.util.swing.table;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a {@link Color} cell as a colour swatch followed by the colour's hexadecimal code.
 */
public class ColorTableCellRenderer extends DefaultTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, selected, hasFocus, row, column);
        if (value instanceof Color) {
            final Color color = (Color) value;
            // The swatch height is the row height less 4, but at least 8. Without a table a
            // 16-pixel row is assumed, which gives 12.
            setIcon(new SwatchIcon(color, Math.max(8, (table != null ? table.getRowHeight(row) : 16) - 4)));
            // Masking drops the alpha byte so exactly six hex digits remain. Opaque red, whose
            // getRGB is 0xFFFF0000, shows as #FF0000.
            setText(String.format("#%06X", color.getRGB() & 0xFFFFFF));
        } else {
            setIcon(null);
            setText("");
        }
        return this;
    }

    /** A filled square with a dark outline. */
    private static final class SwatchIcon implements Icon {
        private final Color color;
        private final int size;

        SwatchIcon(Color color, int size) {
            this.color = color;
            this.size = size;
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(color);
            // The swatch is twice as wide as it is high. The outline is drawn one pixel inside so
            // it stays within the reported width and height.
            g.fillRect(x, y, size * 2, size);
            g.setColor(Color.darkGray);
            g.drawRect(x, y, size * 2 - 1, size - 1);
        }

        public int getIconWidth() {
            return size * 2;
        }

        public int getIconHeight() {
            return size;
        }
    }
}
