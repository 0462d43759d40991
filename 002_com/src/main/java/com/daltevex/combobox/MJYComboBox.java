package com.daltevex.combobox;

import com.daltevex.crossplatform.swing.MDefaultListCellRenderer;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * A combo box whose pop-up may show a component of its own instead of the list of items.
 *
 * @param <E> the item type
 */
public class MJYComboBox<E> extends JComboBox<E> {
    private JComponent popupComponent;

    public MJYComboBox() {
        setRenderer(new MDefaultListCellRenderer());
        addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                installPopupComponent();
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
     * Sets the component the pop-up shows (null: the list of items). The component closes the pop-up with
     * {@link #hidePopup()} when done.
     */
    public void setPopupComponent(JComponent popupComponent) {
        this.popupComponent = popupComponent;
    }

    private void installPopupComponent() {
        Object popup = getUI().getAccessibleChild(this, 0);
        if (popupComponent != null && popup instanceof JPopupMenu menu) {
            Component[] children = menu.getComponents();
            if (children.length != 1 || children[0] != popupComponent) {
                menu.removeAll();
                menu.add(popupComponent);
            }
        }
    }
}
