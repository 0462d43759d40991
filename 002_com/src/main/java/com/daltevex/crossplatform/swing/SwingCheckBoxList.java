/*
 * Shows the values in a single-selection JList inside a scroll pane. Every row is drawn with one
 * shared check box whose tick is read from the checked selection. Pressing the mouse near a row's
 * left edge, or pressing space, toggles that value in checked. Moving the highlight writes to
 * current, and changes of current move the highlight back; the updating flag keeps that round trip
 * from echoing.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.crossplatform.CPComponent;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;

/**
 * A list of values, each with a check box showing (and, clicked or with the space key, toggling) its membership
 * in a selection; the highlighted row is bound to a single selection.
 *
 * @param <T> the value type
 */
class SwingCheckBoxList<T> extends JScrollPane implements CPComponent<JComponent> {
    private final JList<T> list;
    /**
     * True only while select() changes the list selection, so that change is not written back to
     * current.
     */
    private boolean updating;

    SwingCheckBoxList(final MutableSingleSelection<T> current, final MutableSelection<T> checked, Iterable<? extends T> values) {
        DefaultListModel<T> model = new DefaultListModel<>();
        for (T value : values) {
            model.addElement(value);
        }
        list = new JList<>(model);
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Shows between one and six rows: 3 values give 3 rows, 10 values give 6, and an empty
        // list still reserves 1.
        list.setVisibleRowCount(Math.max(1, Math.min(model.getSize(), 6)));
        // A single check box renders every row, so the renderer sets its text, tick and colours
        // again for each cell.
        final JCheckBox checkBox = new JCheckBox();
        list.setCellRenderer(new ListCellRenderer<T>() {
            @Override
            public Component getListCellRendererComponent(JList<? extends T> l, T value, int index, boolean isSelected, boolean cellHasFocus) {
                checkBox.setText(String.valueOf(value));
                checkBox.setSelected(checked.isSelected(value));
                checkBox.setOpaque(true);
                checkBox.setBackground(isSelected ? l.getSelectionBackground() : l.getBackground());
                checkBox.setForeground(isSelected ? l.getSelectionForeground() : l.getForeground());
                return checkBox;
            }
        });
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                // Toggles only inside the row's bounds, because locationToIndex also returns the
                // nearest row for points below the last one. The press must also fall within the
                // box's preferred height plus 4 pixels of the row's left edge, which is taken as
                // the tick area.
                if (index >= 0 && list.getCellBounds(index, index).contains(e.getPoint())
                        && e.getX() - list.getCellBounds(index, index).x < checkBox.getPreferredSize().height + 4) {
                    toggle(checked, list.getModel().getElementAt(index));
                }
            }
        });
        list.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_SPACE && list.getSelectedValue() != null) {
                    toggle(checked, list.getSelectedValue());
                }
            }
        });
        list.addListSelectionListener(e -> {
            // Ignores selections made by select() and intermediate adjusting events.
            if (!updating && !e.getValueIsAdjusting()) {
                current.setSelected(list.getSelectedValue());
            }
        });
        // Ticks are read from checked only while painting, so any change to checked needs a
        // repaint.
        checked.addSelectionListener(event -> list.repaint());
        current.addSingleSelectionListener(event -> select(event.getCurrentSelection()));
        // Starts with the highlight on current's value.
        select(current.getSelected());
        setViewportView(list);
    }

    private void toggle(MutableSelection<T> checked, T value) {
        checked.setSelectedState(value, !checked.isSelected(value));
    }

    private void select(T value) {
        updating = true;
        try {
            if (value == null) {
                list.clearSelection();
            } else {
                list.setSelectedValue(value, true);
            }
        } finally {
            // Reset in finally, so an exception from a listener cannot leave the list ignoring
            // user selections afterwards.
            updating = false;
        }
    }

    /**
     * Lets a form narrower than the preferred width shrink the list, keeping its height.
     */
    @Override
    public Dimension getMinimumSize() {
        return new Dimension(super.getMinimumSize().width, getPreferredSize().height);
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        setName(styleClass);
    }
}
