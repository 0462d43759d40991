// Stand-in for JIDE Grids (commercial, not served): com.jidesoft.grid.RowStripeTableStyleProvider, written from this program's callers.
package com.jidesoft.grid;

import java.awt.Color;

/**
 * Gives table rows alternating backgrounds, cycling through the given colors.
 */
public class RowStripeTableStyleProvider {
    private final Color[] colors;

    public RowStripeTableStyleProvider(Color[] colors) {
        this.colors = colors.clone();
    }

    Color getRowBackground(int row) {
        return colors[row % colors.length];
    }
}
