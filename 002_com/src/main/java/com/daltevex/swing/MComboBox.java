package com.daltevex.swing;

import com.daltevex.crossplatform.swing.MDefaultListCellRenderer;

import javax.swing.JComboBox;

/**
 * A combo box that shows a null item as a blank row of normal height.
 *
 * @param <E> the item type
 */
public class MComboBox<E> extends JComboBox<E> {

    public MComboBox() {
        setRenderer(new MDefaultListCellRenderer());
    }
}
