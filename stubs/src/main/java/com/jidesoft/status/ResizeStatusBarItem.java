// Stand-in for the JIDE status bar (commercial, not served): com.jidesoft.status.ResizeStatusBarItem, written from this program's callers.
package com.jidesoft.status;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A grip at the end of a status bar; dragging it resizes the window.
 */
public class ResizeStatusBarItem extends JComponent {
    private static final int SIZE = 14;

    public ResizeStatusBarItem() {
        setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
        MouseAdapter drag = new MouseAdapter() {
            private Point start;
            private Dimension startSize;

            @Override
            public void mousePressed(MouseEvent e) {
                Window window = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                if (window != null) {
                    start = e.getLocationOnScreen();
                    startSize = window.getSize();
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                Window window = SwingUtilities.getWindowAncestor(ResizeStatusBarItem.this);
                if (window != null && start != null) {
                    Point p = e.getLocationOnScreen();
                    window.setSize(Math.max(window.getMinimumSize().width, startSize.width + p.x - start.x),
                            Math.max(window.getMinimumSize().height, startSize.height + p.y - start.y));
                    window.validate();
                }
            }
        };
        addMouseListener(drag);
        addMouseMotionListener(drag);
    }

    @Override
    public Dimension getPreferredSize() {
        return new Dimension(SIZE, SIZE);
    }

    @Override
    protected void paintComponent(Graphics g) {
        int right = getWidth() - 2;
        int bottom = getHeight() - 2;
        // Dots in the lower right triangle: i columns from the right, j rows from the bottom.
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3 - i; j++) {
                int x = right - i * 4 - 2;
                int y = bottom - j * 4 - 2;
                g.setColor(Color.WHITE);
                g.fillRect(x + 1, y + 1, 2, 2);
                g.setColor(Color.GRAY);
                g.fillRect(x, y, 2, 2);
            }
        }
    }
}
