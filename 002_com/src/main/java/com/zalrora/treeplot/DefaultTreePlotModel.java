/*
 * Keeps the X and Y variable selections of a tree plot over one treemap model, along with its
 * settings, which start with a white background and a light grey grid. The constructor fills both
 * axes through chooseVariables. It then registers a listener so that each table model change runs
 * that choice again, while treemap changes are ignored. chooseVariables replaces only an axis
 * whose field fails isCurrent, so a field that still maps to a column stays selected across column
 * changes.
 */
package com.zalrora.treeplot;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.crossplatform.CPHelper;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFontFactory;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;

/**
 * A tree plot model over a treemap model; the axes start on the first two numeric variables and
 * fall back to them when the columns change.
 */
public class DefaultTreePlotModel<N, Row, Column, Color, Font> implements TreePlotModel<N, Row, Column, Color, Font> {
    private final TreeMapModel<N, Row, Column, Color, Font> treeMapModel;
    /**
     * Both selections start on a NoTreeMapField, and chooseVariables replaces that field whenever
     * isCurrent rejects it.
     */
    private final MutableSingleSelection<TreeMapField<N, Column>> xVariable = new SimpleSingleSelection<>(new NoTreeMapField<>());
    private final MutableSingleSelection<TreeMapField<N, Column>> yVariable = new SimpleSingleSelection<>(new NoTreeMapField<>());
    private final TreePlotSettings<Color> settings;

    public DefaultTreePlotModel(TreeMapModel<N, Row, Column, Color, Font> treeMapModel, CPColorFactory<Color> colorFactory, CPFontFactory<Font> fontFactory, CPHelper helper) {
        this.treeMapModel = treeMapModel;
        // The background is pure white (255, 255, 255) and the grid is a light grey at 224 in each
        // channel.
        this.settings = new TreePlotSettings<>(colorFactory.createColor(255, 255, 255), colorFactory.createColor(224, 224, 224));
        // This must run after treeMapModel is assigned, because chooseVariables and isCurrent read
        // it.
        chooseVariables();
        treeMapModel.addListener(new TreeMapListener() {
            @Override
            public void treeMapChanged(TreeMapEvent event) {
            }

            @Override
            public void tableModelChanged() {
                // The columns may have been added, removed or retyped, so an axis can now point at
                // a column that no longer exists; chooseVariables reassigns only such axes.
                chooseVariables();
            }
        });
    }

    /**
     * Puts the first two numeric variables on the axes that have no valid variable of the data frame.
     */
    private void chooseVariables() {
        // These collect the first and second numeric fields in column order; any later numeric
        // columns are ignored.
        TreeMapField<N, Column> first = null;
        TreeMapField<N, Column> second = null;
        for (int c = 0; c < treeMapModel.getColumnCount(); c++) {
            TreeMapField<N, Column> field = treeMapModel.getTreeMapField(c);
            if (treeMapModel.isNumericType(field)) {
                if (first == null) {
                    first = field;
                } else if (second == null) {
                    second = field;
                }
            }
        }
        // For example, with numeric columns at indices 2 and 5 and no current X field, X gets
        // column 2; with no numeric column at all, X keeps whatever it held.
        if (!isCurrent(xVariable.getSelected()) && first != null) {
            xVariable.setSelected(first);
        }
        // If there is just one numeric column, Y falls back to the same field as X, so both axes
        // plot it. With numeric columns 2 and 5, Y gets column 5.
        if (!isCurrent(yVariable.getSelected()) && (second != null || first != null)) {
            yVariable.setSelected(second != null ? second : first);
        }
    }

    private boolean isCurrent(TreeMapField<N, Column> field) {
        // A field counts as current only if it is non-null, reports itself valid, and its index
        // still resolves to a column address of zero or more in the data frame.
        return field != null && field.isValid() && treeMapModel.getDataFrame().getColumnAddress(field.getIndex()) >= 0;
    }

    @Override
    public TreeMapModel<N, Row, Column, Color, Font> getTreeMapModel() {
        return treeMapModel;
    }

    @Override
    public MutableSingleSelection<TreeMapField<N, Column>> getXVariable() {
        return xVariable;
    }

    @Override
    public MutableSingleSelection<TreeMapField<N, Column>> getYVariable() {
        return yVariable;
    }

    @Override
    public TreePlotSettings<Color> getSettings() {
        return settings;
    }
}
