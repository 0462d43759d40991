/*
 * Builds a form of tooltip settings controls and keeps it bound to the field settings chosen by a
 * field selection, working the same way as the label settings panel. The constructor picks a
 * settings object from the selection, creates the font and color pickers, combo boxes and switch
 * against its properties, and lays them out in rows. A selection listener calls setTreeMapField,
 * which picks the settings again and rebinds each control to the new object. The override row is
 * shown only when the settings expose an override-defaults property.
 */
package com.zalrora.app.document;

import com.daltevex.common.collection.Iterables;
import com.daltevex.common.command.Command;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.crossplatform.CPButton;
import com.daltevex.crossplatform.CPColorPicker;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFontPicker;
import com.daltevex.crossplatform.CPFormPanel;
import com.daltevex.crossplatform.CPLabel;
import com.daltevex.crossplatform.CPSwitch;
import com.daltevex.format.CPFormat;
import com.daltevex.labeling.EnhancedLabel;
import com.zalrora.Aggregation;
import com.zalrora.AggregationFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

/**
 * Generic over the toolkit's component, color and font types; every widget comes from the
 * CPFactory passed to the constructor.
 */
class TooltipSettingsPanel<Component, Color, Font> {

    private final TreeMapModel treeMapModel;
    private final SingleSelection<TreeMapField> selection;
    /**
     * Settings currently bound to the controls; replaced on each selection change and read by the
     * Reset command when it runs.
     */
    private TreeMapFieldSettings settings;

    private final CPFormPanel<Component> layout;
    private final CPLabel<Component,Font> overrideDefaults;
    private final CPSwitch<Component> overrideCommonSettings;
    private final CPButton<Component> reset;
    private final CPFontPicker tooltipFont;
    private final CPColorPicker tooltipForeground;
    private final CPComboBox<Component, EnhancedLabel.Rendering> tooltipRendering;
    private final CPComboBox<Component, Aggregation> aggregation;
    private final CPComboBox<Component, CPFormat> format;
    private final CPSwitch<Component> showLabel;

    public TooltipSettingsPanel(final TreeMapModel treeMapModel, final SingleSelection<TreeMapField> selection, CPFactory<Component, Font, ?, Color> factory) {
        this.treeMapModel = treeMapModel;
        this.selection = selection;
        // An active selection maps to the selected field's settings; otherwise the panel edits the
        // model's default field settings.
        this.settings = selection.isActive() ? treeMapModel.getSettings().getFieldSettings(selection.getSelected()) : treeMapModel.getSettings().getDefaultFieldSettings();

        // The listener triggers setTreeMapField, which reads the selection itself rather than
        // relying on the event's value.
        selection.addSingleSelectionListener(new SingleSelectionListener<TreeMapField>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
                setTreeMapField(event.getCurrentSelection());
            }
        });

        this.layout = factory.createFormPanel();

        this.overrideCommonSettings = factory.createSwitch(settings != null ? settings.getOverrideDefaultsProperty() : null);
        this.reset = factory.createButton("Reset");
        reset.setCommand(new Command() {
            @Override
            public void execute() {
                // Resets the settings object bound at the moment of the click, not the one present
                // at construction.
                TooltipSettingsPanel.this.settings.reset();
            }
        });
        this.overrideDefaults = factory.createLabel("Override Defaults:");
        layout.add(overrideDefaults, factory.createGridPanel(1, 2, overrideCommonSettings, reset));
        // The override label, switch and Reset button appear only when the current settings have
        // an override-defaults property.
        overrideDefaults.setVisible(settings.getOverrideDefaultsProperty() != null);
        overrideCommonSettings.setVisible(settings.getOverrideDefaultsProperty() != null);
        reset.setVisible(settings.getOverrideDefaultsProperty() != null);

        this.tooltipFont = factory.createFontPicker(settings.getTooltipFontProperty());
        this.tooltipForeground = factory.createColorPicker(settings.getTooltipForegroundProperty());
        // The font picker and foreground color share one row.
        layout.add(factory.createLabel("Font:"), factory.createGridPanel(1, 2, tooltipFont, tooltipForeground));

        // Offers every Rendering constant; the choice is written to the tooltip rendering
        // property, separate from the label rendering property.
        this.tooltipRendering = factory.createComboBox(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getTooltipRenderingProperty()), Iterables.forArray(EnhancedLabel.Rendering.values()));
        layout.add(factory.createLabel("Overflow"), tooltipRendering);

        // Aggregation choices come from the AggregationFactory singleton and are written to the
        // settings' aggregation property.
        this.aggregation = factory.createComboBox(new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()), AggregationFactory.getInstance().getAggregations());
        layout.add(factory.createLabel("Aggregation:"), aggregation);

        this.format = factory.createComboBox(new PropertySingleSelection<CPFormat>(settings.getFormatProperty()), Iterables.forArray(new CPFormat[0]));
        layout.add(factory.createLabel("Format:"), format);

        // The switch is bound to the settings' show-label property.
        this.showLabel = factory.createSwitch(settings.getShowLabelProperty());
        layout.add(factory.createLabel("Show variable name:"), showLabel);
    }

    /**
     * Rebinds every control in construction order from the selection's current state, so the
     * treeMapField argument is not read. Pickers and the switch use setProperty, while combo boxes
     * receive a new PropertySingleSelection and their choice list through setModel.
     */
    public void setTreeMapField(TreeMapField treeMapField) {
        this.settings = selection.isActive() ? treeMapModel.getSettings().getFieldSettings(selection.getSelected()) : treeMapModel.getSettings().getDefaultFieldSettings();

        overrideCommonSettings.setProperty(settings != null ? settings.getOverrideDefaultsProperty() : null);
        // Recomputed on each rebind, so switching between fields with and without an override
        // property shows or hides the override row.
        overrideDefaults.setVisible(settings.getOverrideDefaultsProperty() != null);
        overrideCommonSettings.setVisible(settings.getOverrideDefaultsProperty() != null);
        reset.setVisible(settings.getOverrideDefaultsProperty() != null);

        tooltipFont.setProperty(settings.getTooltipFontProperty());
        tooltipForeground.setProperty(settings.getTooltipForegroundProperty());
        tooltipRendering.setModel(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getTooltipRenderingProperty()), Iterables.forArray(EnhancedLabel.Rendering.values()));
        // The aggregation list is fetched again from the factory on every rebind.
        aggregation.setModel(new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()), AggregationFactory.getInstance().getAggregations());
        format.setModel(new PropertySingleSelection<CPFormat>(settings.getFormatProperty()), Iterables.forArray(new CPFormat[0]));
        showLabel.setProperty(settings.getShowLabelProperty());
    }

    /**
     * Returns the form panel built once in the constructor; rebinds change its controls in place.
     */
    public CPComponent<Component> getPanel() {
        return layout;
    }

}
