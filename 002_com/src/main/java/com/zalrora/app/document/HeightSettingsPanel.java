/*
 * Builds a one-row form whose double spinner edits the settings' maximum height interval, and
 * hands it out through getPanel for the height section of the configuration panel.
 */
package com.zalrora.app.document;

import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;

/**
 * Settings for the TreeMap height.
 */
class HeightSettingsPanel<Component, Color, Font> {

    private final TreeMapSettings settings;
    private final CPFormPanel<Component> layout;

    public HeightSettingsPanel(TreeMapModel treeMapModel, final CPFactory<Component, Font, ?, Color> factory) {
        this.settings = treeMapModel.getSettings();
        layout = factory.createFormPanel();

        layout.add(
                factory.createLabel("Maximum Height:"),
                factory.createDoubleSpinner(settings.getMaximumHeightInterval())
        );
    }

    public CPComponent<Component> getPanel() {
        return layout;
    }
}
