package com.daltevex.combobox;

import com.daltevex.crossplatform.swing.MDefaultListCellRenderer;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListCellRenderer;
import javax.swing.ListSelectionModel;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box choosing several items: its selected item is an Object[] of the chosen items (null: none);
 * the pop-up lists the items, each click toggling one. The box shows the chosen items separated by commas.
 */
public class MMultiSelectListComboBox extends MainJYComboBox<Object> {
    /** Pop-up type: items with check boxes. */
    public static final int CHECK_BOX_LIST = 0;

    private final boolean keepPopupOpen;
    private final JList<Object> list = new JList<>();
    private int popupType = CHECK_BOX_LIST;
    private boolean updateOnChange;
    private final List<Object> pending = new ArrayList<>();

    /**
     * @param keepPopupOpen whether the pop-up stays open while items are toggled
     */
    public MMultiSelectListComboBox(boolean keepPopupOpen) {
        this.keepPopupOpen = keepPopupOpen;
        setRenderer(new MDefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                if (value instanceof Object[] values) {
                    StringBuilder text = new StringBuilder();
                    for (Object v : values) {
                        text.append(text.length() > 0 ? ", " : "").append(v);
                    }
                    value = text.toString();
                }
                return super.getListCellRendererComponent(l, value, index, isSelected, cellHasFocus);
            }
        });
        list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        list.setCellRenderer(new ItemRenderer());
        list.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                int index = list.locationToIndex(e.getPoint());
                if (index >= 0) {
                    toggle(list.getModel().getElementAt(index));
                }
            }
        });
        JPanel popup = new JPanel(new BorderLayout());
        popup.add(new JScrollPane(list), BorderLayout.CENTER);
        setPopupComponent(popup);
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                list.setModel(getModel());
                pending.clear();
                pending.addAll(Arrays.asList(getSelectedObjects()));
                list.setVisibleRowCount(Math.min(getMaximumRowCount(), Math.max(1, getModel().getSize())));
                int width = Math.max(getSize().width, list.getPreferredScrollableViewportSize().width + 24);
                popup.setPreferredSize(new Dimension(width, list.getPreferredScrollableViewportSize().height + 6));
            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                if (!updateOnChange) {
                    apply();
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {
            }
        });
    }

    /**
     * Sets how the pop-up marks chosen items: {@link #CHECK_BOX_LIST}, or any other value for a plain highlighted list.
     */
    public void setPopupType(int popupType) {
        this.popupType = popupType;
    }

    /**
     * Sets whether each toggle sets the selection at once (true) or only when the pop-up closes (false).
     */
    public void setUpdateOnChange(boolean updateOnChange) {
        this.updateOnChange = updateOnChange;
    }

    /**
     * Chooses the items of an Object[], no item for null, or the one item otherwise.
     */
    @Override
    public void setSelectedItem(Object item) {
        getModel().setSelectedItem(item == null || item instanceof Object[] ? item : new Object[] {item});
    }

    /**
     * Returns the chosen items (empty when none).
     */
    @Override
    public Object[] getSelectedObjects() {
        Object selected = getSelectedItem();
        if (selected == null) {
            return new Object[0];
        }
        return selected instanceof Object[] values ? values.clone() : new Object[] {selected};
    }

    private void toggle(Object item) {
        if (!pending.remove(item)) {
            pending.add(item);
        }
        list.repaint();
        if (updateOnChange) {
            apply();
        }
        if (!keepPopupOpen) {
            hidePopup();
        }
    }

    private void apply() {
        List<Object> chosen = new ArrayList<>();
        for (int i = 0; i < getModel().getSize(); i++) {
            Object element = getModel().getElementAt(i);
            if (pending.contains(element)) {
                chosen.add(element);
            }
        }
        if (!chosen.equals(Arrays.asList(getSelectedObjects()))) {
            getModel().setSelectedItem(chosen.isEmpty() ? null : chosen.toArray());
        }
    }

    /**
     * Draws an item of the pop-up, marked when chosen.
     */
    private final class ItemRenderer implements ListCellRenderer<Object> {
        private final JCheckBox checkBox = new JCheckBox();
        private final MDefaultListCellRenderer label = new MDefaultListCellRenderer();

        @Override
        public Component getListCellRendererComponent(JList<?> l, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            boolean chosen = pending.contains(value);
            if (popupType == CHECK_BOX_LIST) {
                checkBox.setText(String.valueOf(value));
                checkBox.setSelected(chosen);
                checkBox.setBackground(isSelected ? l.getSelectionBackground() : l.getBackground());
                checkBox.setForeground(isSelected ? l.getSelectionForeground() : l.getForeground());
                return checkBox;
            }
            return label.getListCellRendererComponent(l, value, index, chosen, cellHasFocus);
        }
    }
}
