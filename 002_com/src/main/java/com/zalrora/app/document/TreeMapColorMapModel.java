package com.zalrora.app.document;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.editor.ColorMapModel;
import com.daltevex.colormap.editor.ColorMapPanel;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

/**
 * The colour maps of the fields of a treemap model, for a colour map editor: the model keeps a predefined, a custom
 * and a categorical map per column, and a field's settings name the one in use (none: predefined for numbers,
 * categorical otherwise).
 *
 * @param <Color> the native colour type
 */
public class TreeMapColorMapModel<Color> implements ColorMapModel<TreeMapField, Color> {

    private final TreeMapModel treeMapModel;

    public TreeMapColorMapModel(TreeMapModel treeMapModel) {
        this.treeMapModel = treeMapModel;
    }

    @Override
    public MutableColorMap<Color> getColorMap(TreeMapField field, ColorMapPanel.Type type) {
        switch (type) {
            case Custom:
                return treeMapModel.getCustomColorMap(field.getIndex());
            case Categorical:
                return treeMapModel.getCategoricalColorMap(field.getIndex());
            default:
                return treeMapModel.getPredefinedColorMap(field.getIndex());
        }
    }

    @Override
    public ColorMapPanel.Type getType(TreeMapField field) {
        ColorMap colorMap = treeMapModel.getSettings().getFieldSettings(field).getColorMap();
        if (colorMap == null) {
            return treeMapModel.isNumericType(field) ? ColorMapPanel.Type.Predefined : ColorMapPanel.Type.Categorical;
        } else if (colorMap == getColorMap(field, ColorMapPanel.Type.Custom)) {
            return ColorMapPanel.Type.Custom;
        } else if (colorMap == getColorMap(field, ColorMapPanel.Type.Categorical)) {
            return ColorMapPanel.Type.Categorical;
        }
        return ColorMapPanel.Type.Predefined;
    }

    @Override
    public void setType(TreeMapField field, ColorMapPanel.Type type) {
        treeMapModel.getSettings().getFieldSettings(field).setColorMap(getColorMap(field, type));
    }
}
