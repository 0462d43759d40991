/*
 * Tree table that paints alternating row stripes derived from its current background and draws
 * navigation highlights in colors read from an attached tree map model. updateUI rebuilds the
 * stripe style each time the look and feel changes. The navigation helper reads the model field on
 * every color request, so setTreeMapModel can be called before or after the helper is created.
 * Until a model is set, the helper's inherited default colors are used.
 */
package com.zalrora.app.swing.presentation.implementation.treetable;

import com.jidesoft.grid.NavigationTreeTable;
import com.jidesoft.grid.RowStripeTableStyleProvider;
import com.jidesoft.swing.NavigationComponentHelper;
import com.daltevex.helper.ColorHelper;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.security.AccessControlException;

public class RowStripeTreeTable extends NavigationTreeTable {
	// For the probing color and selection color
    private TreeMapModel<?, ?, ?, Color, Font> treeMapModel;

    @Override
    public void updateUI() {
        try {
            super.updateUI();

            // Light backgrounds get a darker second stripe and dark ones a brighter one, so the
            // stripe stays visible against either; lightness is judged by luminance compared with
            // gray.
            if (ColorHelper.lum(getBackground()) > ColorHelper.lum(Color.gray)) {
                setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{getBackground(), ColorHelper.darker(getBackground(), 0.93)}));
            }
            else {
                setTableStyleProvider(new RowStripeTableStyleProvider(new Color[]{getBackground(), ColorHelper.brighter(getBackground(), 0.93)}));
            }
        } catch (AccessControlException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected NavigationComponentHelper createNavigationHelper() {
        return new TreeMapNavigationComponentHelper() {
            protected Color getSelectionColor() {
                if (treeMapModel != null) {
                    return treeMapModel.getSettings().getSelectionColor().getNativeColor();
                } else {
                    return super.getSelectionColor();
                }
            }
            
            protected Color getProbingColor() {
                if (treeMapModel != null) {
                    return treeMapModel.getSettings().getProbingColor().getNativeColor();
                } else {
                    return super.getProbingColor();
                }
            }

            @Override
            protected Rectangle getRowBounds(int row) {
                // A row's bounds are the union of its first and last cells, so the highlight spans
                // the full row width.
                return getCellRect(row, 0, false).union(getCellRect(row, getColumnCount() - 1, false));
            }

            @Override
            protected int rowAtPoint(final Point p) {
                // The outer-class qualifier routes these calls to the table, because the helper
                // has its own methods of the same names.
                return RowStripeTreeTable.this.rowAtPoint(p);
            }

            @Override
            protected int[] getSelectedRows() {
                return RowStripeTreeTable.this.getSelectedRows();
            }
        };
    }

    public void setTreeMapModel(TreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
    }
}
