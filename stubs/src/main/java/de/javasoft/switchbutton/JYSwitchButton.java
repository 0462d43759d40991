// Stand-in for Synthetica (commercial, not served): de.javasoft.switchbutton.JYSwitchButton, written from this program's callers.
package de.javasoft.switchbutton;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.UIManager;

/**
 * A check box drawn as an on/off switch: a rounded track with a knob that sits right when selected.
 */
public class JYSwitchButton extends JCheckBox {
    private String onText;
    private String offText;

    public JYSwitchButton() {
        setIcon(new SwitchIcon());
        addChangeListener(event -> updateText());
        addPropertyChangeListener(MODEL_CHANGED_PROPERTY, event -> updateText());
    }

    /**
     * Sets the label shown while the switch is on.
     */
    public void setOnText(String onText) {
        this.onText = onText;
        updateText();
    }

    /**
     * Sets the label shown while the switch is off.
     */
    public void setOffText(String offText) {
        this.offText = offText;
        updateText();
    }

    private void updateText() {
        String text = isSelected() ? onText : offText;
        if (text != null && !text.equals(getText())) {
            setText(text);
        }
    }

    private static final class SwitchIcon implements Icon {
        private static final int WIDTH = 30;
        private static final int HEIGHT = 16;

        @Override
        public void paintIcon(Component c, Graphics g, int x, int y) {
            AbstractButton button = (AbstractButton) c;
            boolean on = button.isSelected();
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            if (!button.isEnabled()) {
                g2.setColor(new Color(215, 215, 215));
            } else {
                g2.setColor(on ? selectionColor() : new Color(190, 190, 190));
            }
            g2.fillRoundRect(x, y, WIDTH, HEIGHT, HEIGHT, HEIGHT);
            int knob = HEIGHT - 4;
            g2.setColor(Color.WHITE);
            g2.fillOval(on ? x + WIDTH - knob - 2 : x + 2, y + 2, knob, knob);
            g2.dispose();
        }

        private static Color selectionColor() {
            Color color = UIManager.getColor("List.selectionBackground");
            return color != null ? color : new Color(70, 130, 220);
        }

        @Override
        public int getIconWidth() {
            return WIDTH;
        }

        @Override
        public int getIconHeight() {
            return HEIGHT;
        }
    }
}
