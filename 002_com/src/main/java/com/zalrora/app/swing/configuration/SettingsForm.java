package com.zalrora.app.swing.configuration;

import com.daltevex.crossplatform.swing.MJPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.UIManager;

import org.jdesktop.swingx.JXCollapsiblePane;

/**
 * A form of settings: a label and its widgets on each line, and sections whose settings fold out below them.
 */
class SettingsForm extends MJPanel {

    private int rows;

    SettingsForm() {
        super(new GridBagLayout());
    }

    /**
     * Adds a line with a label (null: none) and widgets sharing the rest of the line in equal parts.
     */
    void addRow(String label, JComponent... components) {
        add(new JLabel(label != null ? label : ""), constraints(0, 1, 0, GridBagConstraints.NONE));
        JComponent row = components.length == 1 ? components[0] : new JPanel(new GridLayout(1, components.length, 2, 0));
        if (components.length != 1) {
            for (JComponent component : components) {
                row.add(component);
            }
        }
        add(row, constraints(1, 2, 1, GridBagConstraints.HORIZONTAL));
        rows++;
    }

    /**
     * Adds a line with a label and a widget, and when settings are given, a button at its end that folds the
     * settings out on the line below.
     */
    void addSection(String label, JComponent component, JComponent settings) {
        GridBagConstraints labelConstraints = constraints(0, 1, 0, GridBagConstraints.NONE);
        labelConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(new JLabel(label), labelConstraints);
        add(component, constraints(1, settings != null ? 1 : 2, 1, GridBagConstraints.HORIZONTAL));
        if (settings != null) {
            JXCollapsiblePane pane = new JXCollapsiblePane();
            pane.setLayout(new BorderLayout());
            pane.add(settings);
            pane.setCollapsed(true);
            GridBagConstraints buttonConstraints = constraints(2, 1, 0, GridBagConstraints.NONE);
            buttonConstraints.anchor = GridBagConstraints.NORTH;
            add(createExpandButton(pane), buttonConstraints);
            rows++;
            add(pane, constraints(0, 3, 1, GridBagConstraints.HORIZONTAL));
        }
        rows++;
    }

    /**
     * Adds a line across the form.
     */
    void addSeparator() {
        add(new JSeparator(), constraints(0, 3, 1, GridBagConstraints.HORIZONTAL));
        rows++;
    }

    private GridBagConstraints constraints(int column, int width, double weight, int fill) {
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.gridx = column;
        constraints.gridy = rows;
        constraints.gridwidth = width;
        constraints.weightx = weight;
        constraints.fill = fill;
        constraints.anchor = GridBagConstraints.WEST;
        constraints.insets = new Insets(2, 2, 2, 2);
        return constraints;
    }

    /**
     * Returns a button toggling the pane, with an arrow pointing right while it is folded and down while it is open.
     */
    static JButton createExpandButton(JXCollapsiblePane pane) {
        Action toggle = pane.getActionMap().get(JXCollapsiblePane.TOGGLE_ACTION);
        toggle.putValue(JXCollapsiblePane.EXPAND_ICON, new ArrowIcon(false));
        toggle.putValue(JXCollapsiblePane.COLLAPSE_ICON, new ArrowIcon(true));
        JButton button = new JButton(toggle);
        button.setHideActionText(true);
        button.setToolTipText("Settings");
        button.setMargin(new Insets(2, 2, 2, 2));
        return button;
    }

    private static final class ArrowIcon implements Icon {
        private final boolean down;

        ArrowIcon(boolean down) {
            this.down = down;
        }

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            g.setColor(UIManager.getColor("Label.foreground"));
            if (down) {
                g.fillPolygon(new int[]{x + 1, x + 9, x + 5}, new int[]{y + 3, y + 3, y + 8}, 3);
            } else {
                g.fillPolygon(new int[]{x + 3, x + 3, x + 8}, new int[]{y + 1, y + 9, y + 5}, 3);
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
