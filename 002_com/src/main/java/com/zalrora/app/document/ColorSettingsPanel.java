/*
 * Builds the form that edits the settings of the currently selected colour variable: an override
 * switch with a reset button, an aggregation combo box and a colour map editor. The constructor
 * listens to the model's colour variable selection and passes each new selection to
 * setTreeMapFieldSettings. That method rebinds the three widgets to the new field's settings, or
 * unbinds them when the field is null or invalid. It also moves a properties listener from the old
 * settings to the new ones, so the colour map editor refreshes whenever the shown field's colormap
 * property changes, for example after a reset.
 */
package com.zalrora.app.document;

import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.colormap.editor.ColorMapPanel;
import com.daltevex.common.command.Command;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.crossplatform.CPButton;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.daltevex.crossplatform.CPSwitch;
import com.zalrora.Aggregation;
import com.zalrora.AggregationFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

/**
 * Settings for the TreeMap color: the aggregation and the colour map of the color variable.
 */
class ColorSettingsPanel<Component, Color, Font> {

    /**
     * Kept untyped, like the TreeMapColorMapModel it is handed to.
     */
    private final TreeMapModel treeMapModel;
    /**
     * field and settings are set together by setTreeMapFieldSettings: both are null or both belong
     * to the same valid field.
     */
    private TreeMapField field;
    private TreeMapFieldSettings settings;

    private final CPFormPanel<Component> layout;
    private final CPSwitch<Component> overrideCommonSettings;
    private final CPComboBox<Component, Aggregation> aggregation;
    private final ColorMapPanel<Component, TreeMapField> colorMapPanel;

    // shows the colour map the settings name, also after a reset
    private final PropertiesListener<TreeMapFieldSettings.PropertyType> colorMapListener = new PropertiesListener<TreeMapFieldSettings.PropertyType>() {
        // Only colormap changes re-show the editor; the switch and the combo box are bound to
        // their properties instead.
        @Override
        public void propertyChanged(TreeMapFieldSettings.PropertyType name, PropertyEvent event) {
            if (name == TreeMapFieldSettings.PropertyType.colormap) {
                colorMapPanel.setField(field);
            }
        }
    };

    public ColorSettingsPanel(final TreeMapModel treeMapModel, CPFactory<Component, Font, ?, Color> factory, ColorMapEditorFactory<Component, Color> colorMapEditorFactory) {
        this.treeMapModel = treeMapModel;

        this.layout = factory.createFormPanel();

        this.overrideCommonSettings = factory.createSwitch();
        CPButton<Component> reset = factory.createButton("Reset");
        // The command reads settings when it runs rather than when it is built, so Reset acts on
        // whichever field is shown at the time it is clicked.
        reset.setCommand(new Command() {
            @Override
            public void execute() {
                // no settings when no valid color variable is selected
                if (ColorSettingsPanel.this.settings != null) {
                    ColorSettingsPanel.this.settings.reset();
                }
            }
        });
        layout.add(factory.createLabel("Override Defaults:"), factory.createGridPanel(1, 2, overrideCommonSettings, reset));

        this.aggregation = factory.createComboBox();
        layout.add(factory.createLabel("Aggregation:"), aggregation);

        // The editor gets a field's custom, categorical or predefined map from the model through
        // TreeMapColorMapModel.
        this.colorMapPanel = colorMapEditorFactory.createColorMapPanel(new TreeMapColorMapModel<Color>(treeMapModel));
        layout.add(factory.createLabel("Colormap:"), colorMapPanel.getComponent());

        // The panel listens for the rest of its life and never removes this listener.
        final MutableSingleSelection<TreeMapField> colorVariableSelection = treeMapModel.getSettings().getColorVariableSelection();
        colorVariableSelection.addSingleSelectionListener(new SingleSelectionListener<TreeMapField>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
                setTreeMapFieldSettings(event.getCurrentSelection());
            }
        });
        // The listener only fires on later changes, so the field already selected is shown here.
        setTreeMapFieldSettings(colorVariableSelection.getSelected());
    }

    public void setTreeMapFieldSettings(TreeMapField treeMapField) {
        // The listener is detached from the previous settings first, so only the settings of the
        // shown field can refresh the editor.
        if (settings != null) {
            settings.getProperties().removePropertiesListener(colorMapListener);
        }
        // A null or invalid field clears both field and settings, leaving every widget unbound.
        if (treeMapField != null && treeMapField.isValid()) {
            this.field = treeMapField;
            this.settings = treeMapModel.getSettings().getFieldSettings(treeMapField);
            settings.getProperties().addPropertiesListener(colorMapListener);
        } else {
            this.field = null;
            this.settings = null;
        }

        // Null is passed when there are no settings, so the switch and the combo box hold no
        // property; the combo box always offers every aggregation the factory knows.
        overrideCommonSettings.setProperty(settings != null ? settings.getOverrideDefaultsProperty() : null);
        aggregation.setModel(settings != null ? new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()) : null, AggregationFactory.getInstance().getAggregations());
        colorMapPanel.setField(field);
    }

    public CPComponent<Component> getPanel() {
        return layout;
    }

}
