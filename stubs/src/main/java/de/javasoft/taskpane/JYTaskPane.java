// Stand-in for Synthetica (commercial, not served): de.javasoft.taskpane.JYTaskPane, written from this program's callers.
package de.javasoft.taskpane;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * A collapsible titled panel. Child 0 is the title bar, holding an icon label, the title label and
 * the toggle button, in that order; child 1 is the content pane, hidden while collapsed.
 */
public class JYTaskPane extends JPanel {
    private final JPanel content = new JPanel(new BorderLayout());
    private final JButton toggle = new JButton();
    private boolean collapsed;

    public JYTaskPane() {
        super(new BorderLayout());
        JPanel titleBar = new JPanel(new BorderLayout(4, 0));
        titleBar.add(new JLabel(), BorderLayout.WEST);
        titleBar.add(new JLabel(), BorderLayout.CENTER);
        toggle.setIcon(new ArrowIcon());
        toggle.setBorderPainted(false);
        toggle.setContentAreaFilled(false);
        toggle.setFocusable(false);
        toggle.addActionListener(e -> setCollapsed(!collapsed));
        titleBar.add(toggle, BorderLayout.EAST);
        add(titleBar, BorderLayout.NORTH);
        add(content, BorderLayout.CENTER);
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
        content.setVisible(!collapsed);
        toggle.repaint();
        revalidate();
    }

    /**
     * Points down while expanded and right while collapsed.
     */
    private final class ArrowIcon implements Icon {
        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(c.isEnabled() ? UIManager.getColor("Label.foreground") : UIManager.getColor("Label.disabledForeground"));
            if (collapsed) {
                g.fillPolygon(new int[]{x + 3, x + 3, x + 8}, new int[]{y + 1, y + 9, y + 5}, 3);
            } else {
                g.fillPolygon(new int[]{x + 1, x + 9, x + 5}, new int[]{y + 3, y + 3, y + 8}, 3);
            }
        }

        @Override
        public int getIconWidth() {
            return 10;
        }

        @Override
        public int getIconHeight() {
            return 10;
        }
    }
}
