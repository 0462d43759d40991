/*
 * Builds a form of rendering controls bound once to a tree map model's settings. It holds combo
 * boxes for progressive mode and depth, sliders for the light source, and color pickers plus a
 * spinner for border, selection, probing and tooltip background. Every control is created inline
 * and can be reached only through the returned layout.
 */
package com.zalrora.app.document;

import com.daltevex.common.collection.Iterables;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.zalrora.DepthFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;

class RenderingSettingsPanel<Component, Color, Font> {

    private final TreeMapSettings settings;
    private final CPFormPanel<Component> layout;

    public RenderingSettingsPanel(TreeMapModel treeMapModel, CPFactory<Component, Font, ?,Color> factory) {
        this.settings = treeMapModel.getSettings();

        this.layout = factory.createFormPanel();
        // Progressive and depth combos use selection objects the settings already provide, so no
        // PropertySingleSelection wrapper is needed; the choices are every Progressive constant
        // and the DepthFactory depths.
        layout.add(factory.createLabel("Progressive:"), factory.createComboBox(settings.getProgressiveSelection(), Iterables.forArray(com.zalrora.TreeMapView.Progressive.values())));
        layout.add(factory.createLabel("Depth:"), factory.createComboBox(settings.getDepthSelection(), DepthFactory.getInstance().getDepths()));
        // Each slider is bound to an interval object taken from the settings rather than to a
        // plain property.
        layout.add(factory.createLabel("Ambient Light:"), factory.createSlider(settings.getLightSourceAmbientInterval()));
        layout.add(factory.createLabel("Light Height:"), factory.createSlider(settings.getLightSourceHeightInterval()));
        layout.add(factory.createLabel("Light Source X:"), factory.createSlider(settings.getLightSourceXInterval()));
        layout.add(factory.createLabel("Light Source Y:"), factory.createSlider(settings.getLightSourceYInterval()));
        layout.add(factory.createLabel("Light Source Z:"), factory.createSlider(settings.getLightSourceZInterval()));
        // Border color and thickness come from the default field settings rather than the
        // model-wide ones, and thickness uses a double spinner over an interval.
        layout.add(factory.createLabel("Border:"), factory.createGridPanel(1, 2, factory.createColorPicker(settings.getDefaultFieldSettings().getBorderColorProperty()), factory.createDoubleSpinner(settings.getDefaultFieldSettings().getBorderThicknessInterval())));
        layout.add(factory.createLabel("Selection:"), factory.createColorPicker(settings.getSelectionColorProperty()));
        layout.add(factory.createLabel("Probing:"), factory.createColorPicker(settings.getProbingColorProperty()));
        layout.add(factory.createLabel("Tooltip Background:"), factory.createColorPicker(settings.getTooltipBackgroundProperty()));
    }

    public CPComponent<Component> getPanel() {
        return layout;
    }

}
