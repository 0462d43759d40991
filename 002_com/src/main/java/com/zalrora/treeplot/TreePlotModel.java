package com.zalrora.treeplot;

import com.daltevex.common.selection.MutableSingleSelection;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

/**
 * The model of a tree plot: the nodes of a treemap model placed by two variables.
 *
 * @param <N>      node type
 * @param <Row>    row type
 * @param <Column> column type
 * @param <Color>  color type
 * @param <Font>   font type
 */
public interface TreePlotModel<N, Row, Column, Color, Font> {

    TreeMapModel<N, Row, Column, Color, Font> getTreeMapModel();

    /**
     * Returns the selection of the variable on the horizontal axis.
     */
    MutableSingleSelection<TreeMapField<N, Column>> getXVariable();

    /**
     * Returns the selection of the variable on the vertical axis.
     */
    MutableSingleSelection<TreeMapField<N, Column>> getYVariable();

    TreePlotSettings<Color> getSettings();
}
