package com.daltevex.application.document.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The content of a window without document: asks to drop a file on the window, above the components
 * that the application adds (other ways of opening a document).
 */
public class SwingDragDropHere extends JPanel {
    private final Component bottomGlue = Box.createVerticalGlue();

    /**
     * Creates the panel with its hint.
     */
    public SwingDragDropHere() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20),
                BorderFactory.createDashedBorder(Color.LIGHT_GRAY, 3, 8, 6, true)));
        final JLabel hint = new JLabel("<html>Drag and drop a <b>file</b> here</html>");
        hint.setForeground(Color.GRAY);
        hint.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, 24));
        add(Box.createVerticalGlue());
        add(bottomGlue);
        addComponent(hint);
    }

    /**
     * Adds a component below the previous ones, centred at its preferred size.
     *
     * @param component the component
     */
    public void addComponent(Component component) {
        final JPanel row = new JPanel(new FlowLayout(FlowLayout.CENTER)) {
            @Override
            public Dimension getMaximumSize() {
                return new Dimension(Integer.MAX_VALUE, getPreferredSize().height);
            }
        };
        row.setOpaque(false);
        row.add(component);
        add(row, getComponentCount() - 1);
        revalidate();
    }
}
