package com.daltevex.combobox;

import java.awt.Dimension;

/**
 * A combo box whose pop-up may be wider than the box, to show its items in full.
 *
 * @param <E> the item type
 */
public class MainJYComboBox<E> extends MJYComboBox<E> {
    private boolean stretchToFit;
    private boolean layingOut;

    /**
     * Sets whether the pop-up is as wide as the widest item (true) or as the box (false).
     */
    public void setStretchToFit(boolean stretchToFit) {
        this.stretchToFit = stretchToFit;
    }

    @Override
    public void doLayout() {
        layingOut = true;
        try {
            super.doLayout();
        } finally {
            layingOut = false;
        }
    }

    /**
     * The pop-up takes its width from this size: widened to the width of the widest item when stretching to fit.
     */
    @Override
    public Dimension getSize() {
        Dimension size = super.getSize();
        if (stretchToFit && !layingOut) {
            size.width = Math.max(size.width, getUI().getPreferredSize(this).width);
        }
        return size;
    }
}
