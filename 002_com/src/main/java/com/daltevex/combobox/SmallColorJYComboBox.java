/*
 * Shows a colour combo box whose cell is a swatch, and rebuilds its pop-up on each opening as a
 * grid of the model's colours. Below the grid sit a "None" button (only if null is accepted) and a
 * "More..." button opening a colour chooser; each path ends by setting the model's selection.
 */
package com.daltevex.combobox;

import com.daltevex.util.swing.ColorIcon;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A small combo box choosing a colour: it shows the selected colour as a swatch; its pop-up offers the model's
 * colours as swatches, "None" when null is accepted, and "More..." for any colour.
 */
public class SmallColorJYComboBox extends MJYComboBox<Color> {
    /**
     * Swatches per grid row; the row count grows with the model.
     */
    private static final int COLUMNS = 8;
    /**
     * False by default; it is read each time the pop-up is built, so a change shows at the next
     * opening.
     */
    private boolean acceptNullValue;

    public SmallColorJYComboBox() {
        setRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                // Null gets the text "None" and a colour gets empty text, so only its icon shows.
                super.getListCellRendererComponent(list, value == null ? "None" : "", index, isSelected, cellHasFocus);
                // A 14 by 14 swatch for a Color and no icon otherwise, so null shows text alone.
                setIcon(value instanceof Color ? new ColorIcon((Color) value, 14, 14) : null);
                return this;
            }
        });
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // before the pop-up component is installed: rebuild it for the current model
                setPopupComponent(createPalette());
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Sets whether the pop-up offers "None", selecting null.
     */
    public void setAcceptNullValue(boolean acceptNullValue) {
        this.acceptNullValue = acceptNullValue;
    }

    @Override
    public Dimension getPreferredSize() {
        Dimension size = super.getPreferredSize();
        // Caps the width at 56 pixels while keeping the height from the superclass.
        size.width = Math.min(size.width, 56);
        return size;
    }

    private JPanel createPalette() {
        // Zero rows lets the grid add rows as needed: 20 colours give rows of 8, 8 and 4.
        JPanel swatches = new JPanel(new GridLayout(0, COLUMNS, 2, 2));
        for (int i = 0; i < getModel().getSize(); i++) {
            final Color color = getModel().getElementAt(i);
            JButton button = new JButton(new ColorIcon(color, 14, 14));
            button.setMargin(new Insets(1, 1, 1, 1));
            // Hex RGB with alpha dropped: Color(255, 128, 0) gives "#ff8000".
            button.setToolTipText(String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue()));
            button.addActionListener(e -> choose(color));
            swatches.add(button);
        }
        // One row whose columns are as many as the buttons added, so "None" and "More..." share
        // the width equally.
        JPanel buttons = new JPanel(new GridLayout(1, 0, 2, 2));
        if (acceptNullValue) {
            JButton none = new JButton("None");
            none.addActionListener(e -> choose(null));
            buttons.add(none);
        }
        JButton more = new JButton("More...");
        more.addActionListener(e -> {
            // Closes the pop-up before the dialog, since showDialog blocks until the user closes
            // it.
            hidePopup();
            Color color = JColorChooser.showDialog(this, "Color", (Color) getSelectedItem());
            // A null result means the dialog was cancelled, so the selection is kept; a chosen
            // colour need not be among the model's colours.
            if (color != null) {
                getModel().setSelectedItem(color);
            }
        });
        buttons.add(more);
        JPanel panel = new JPanel(new BorderLayout(2, 2));
        panel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
        panel.add(swatches, BorderLayout.CENTER);
        panel.add(buttons, BorderLayout.SOUTH);
        return panel;
    }

    /**
     * Shared by the swatches and "None": sets the selection first, then closes the pop-up.
     */
    private void choose(Color color) {
        getModel().setSelectedItem(color);
        hidePopup();
    }
}
