/*
 * Shows a BufferedImage table cell as a centred icon with no text, shrinking it to the row height
 * while keeping its proportions. Any other value leaves the cell blank. Passing null to the
 * superclass keeps its selection colours, font and border but sets no text.
 */
package com.daltevex.util.swing.table;

import java.awt.Component;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders a {@link BufferedImage} cell as the image, scaled down to the row's height when it is taller.
 */
public class BufferedImageTableCellRenderer extends DefaultTableCellRenderer {

    public BufferedImageTableCellRenderer() {
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        super.getTableCellRendererComponent(table, null, isSelected, hasFocus, row, column);
        setText("");
        if (value instanceof BufferedImage) {
            final BufferedImage image = (BufferedImage) value;
            // Two pixels of the row height are left free. Without a table the image's own height
            // is used, so the image is never scaled.
            final int height = table != null ? table.getRowHeight(row) - 2 : image.getHeight();
            // A row of 2 pixels or less gives a height of 0 or less, and the image is then shown
            // unscaled.
            if (height > 0 && image.getHeight() > height) {
                // The width shrinks by the same ratio as the height. A 400x200 image in a 52-pixel
                // row (height 50) becomes 100x50. Math.max keeps a very narrow image from reaching
                // width 0.
                final int width = Math.max(1, image.getWidth() * height / image.getHeight());
                setIcon(new ImageIcon(image.getScaledInstance(width, height, Image.SCALE_SMOOTH)));
            } else {
                setIcon(new ImageIcon(image));
            }
        } else {
            setIcon(null);
        }
        return this;
    }
}
