/*
 * Builds a form of label settings controls and keeps it bound to the field settings chosen by a
 * field selection. The constructor picks a settings object from the selection and creates each
 * picker, combo box, spinner and switch against one of that object's properties. It then lays the
 * controls out in labelled rows. When the selection changes, setTreeMapField picks the settings
 * again and rebinds every control to the new object's properties, so the widgets stay the same
 * while the values they edit change.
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
import com.daltevex.crossplatform.CPSpinner;
import com.daltevex.crossplatform.CPSwitch;
import com.daltevex.labeling.EnhancedLabel;
import com.zalrora.Scale;
import com.zalrora.ScaleFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

/**
 * Generic over the toolkit's component, color and font types, so the panel is built only through
 * the CPFactory passed in and never names a concrete widget class.
 */
class LabelsSettingsPanel<Component, Color, Font> {

    private final TreeMapModel treeMapModel;
    private final SingleSelection<TreeMapField> selection;
    /**
     * Settings currently bound to the controls; it is replaced on each selection change, and the
     * Reset command reads this field when clicked rather than keeping the first object.
     */
    private TreeMapFieldSettings settings;

    private final CPFormPanel<Component> layout;
    private final CPLabel<Component, Font> overrideDefaults;
    private final CPSwitch<Component> overrideCommonSettings;
    private final CPButton<Component> reset;
    private final CPFontPicker labelingFont;
    private final CPColorPicker labelingForeground;
    private final CPColorPicker labelingEffect;
    private final CPComboBox<Component, EnhancedLabel.ContrastEnhancement> labelingContrastEnhancement;
    private final CPComboBox<Component, Integer> horizontalAlignment;
    private final CPComboBox<Component, Integer> verticalAlignment;
    private final CPComboBox<Component, Scale> scale;
    private final CPComboBox<Component, EnhancedLabel.Rendering> labelingRendering;
    private final CPSpinner labelingMinimumCharactersToDisplay;
    private final CPSwitch<Component> labelingShrinkTextToFitShape;
    private final CPSwitch<Component> labelingResizeTextToFitShape;

    public LabelsSettingsPanel(final TreeMapModel treeMapModel, final SingleSelection<TreeMapField> selection, CPFactory<Component, Font, ?, Color> factory) {
        this.treeMapModel = treeMapModel;
        this.selection = selection;
        // An active selection maps to the selected field's own settings; with no active selection
        // the panel edits the model's default field settings instead.
        this.settings = selection.isActive() ? treeMapModel.getSettings().getFieldSettings(selection.getSelected()) : treeMapModel.getSettings().getDefaultFieldSettings();

        // The event's current selection is handed on, but setTreeMapField re-reads the selection
        // itself, so the event serves only as the trigger to rebind.
        selection.addSingleSelectionListener(new SingleSelectionListener<TreeMapField>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
                setTreeMapField(event.getCurrentSelection());
            }
        });

        this.layout = factory.createFormPanel();

        // The switch edits the override-defaults property of the settings picked above.
        this.overrideCommonSettings = factory.createSwitch(settings != null ? settings.getOverrideDefaultsProperty() : null);
        this.reset = factory.createButton("Reset");
        // Resets whichever settings object is bound at the moment of the click, so after a
        // selection change it clears the newly selected field's values.
        reset.setCommand(new Command() {
            @Override
            public void execute() {
                LabelsSettingsPanel.this.settings.reset();
            }
        });
        this.overrideDefaults = factory.createLabel("Override Defaults:");
        layout.add(overrideDefaults, factory.createGridPanel(1, 2, overrideCommonSettings, reset));
        // The label, switch and Reset button share one visibility rule: they show only when the
        // current settings expose an override-defaults property, so settings without one get no
        // override row.
        overrideDefaults.setVisible(settings.getOverrideDefaultsProperty() != null);
        overrideCommonSettings.setVisible(settings.getOverrideDefaultsProperty() != null);
        reset.setVisible(settings.getOverrideDefaultsProperty() != null);

        this.labelingFont = factory.createFontPicker(settings.getLabelingFontProperty());
        this.labelingForeground = factory.createColorPicker(settings.getLabelingForegroundProperty());
        this.labelingEffect = factory.createColorPicker(settings.getLabelingEffectColorProperty());
        layout.add(factory.createLabel("Font:"), factory.createGridPanel(1, 3, labelingFont, labelingForeground, labelingEffect));

        // The combo box edits its property through a PropertySingleSelection wrapper and offers
        // every ContrastEnhancement constant as a choice.
        this.labelingContrastEnhancement = factory.createComboBox(new PropertySingleSelection<EnhancedLabel.ContrastEnhancement>(settings.getLabelingContrastEnhancementProperty()), Iterables.forArray(EnhancedLabel.ContrastEnhancement.values()));
        layout.add(factory.createLabel("Contrast Enhancement:"), labelingContrastEnhancement);

        // left, center, right
        this.horizontalAlignment = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getLabelingHorizontalAlignmentProperty()), Iterables.forIntArray(new int[]{2, 0, 4}));
        // The integer codes are displayed through HorizontalAlignmentFormat rather than as raw
        // numbers; setTreeMapField must repeat the same three-value list so a rebind offers
        // identical choices.
        horizontalAlignment.setFormat(HorizontalAlignmentFormat.getInstance());

        // top, center, bottom
        this.verticalAlignment = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getLabelingVerticalAlignmentProperty()), Iterables.forIntArray(new int[]{1, 0, 3}));
        // Same approach as the horizontal combo; this choice list is also repeated in
        // setTreeMapField.
        verticalAlignment.setFormat(VerticalAlignmentFormat.getInstance());

        layout.add(factory.createLabel("Alignment:"), factory.createGridPanel(1, 2, horizontalAlignment, verticalAlignment));

        // Scale choices come from the ScaleFactory singleton; the selected scale is written back
        // to the settings' scale property.
        this.scale = factory.createComboBox(new PropertySingleSelection<Scale>(settings.getScaleProperty()), ScaleFactory.getInstance().getScales());
        layout.add(factory.createLabel("Scale:"), scale);

        this.labelingRendering = factory.createComboBox(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getLabelingRenderingProperty()), Iterables.forArray(EnhancedLabel.Rendering.values()));
        this.labelingMinimumCharactersToDisplay = factory.createIntegerSpinner(settings.getLabelingMinimumCharactersToDisplayProperty());
        // The Overflow row pairs the rendering mode with the spinner for the minimum number of
        // characters to display.
        layout.add(factory.createLabel("Overflow:"), factory.createGridPanel(1, 2, labelingRendering, labelingMinimumCharactersToDisplay));

        this.labelingShrinkTextToFitShape = factory.createSwitch(settings.getLabelingShrinkTextToFitShapeProperty());
        layout.add(factory.createLabel("Shrink text to fit shape:"), labelingShrinkTextToFitShape);

        this.labelingResizeTextToFitShape = factory.createSwitch(settings.getLabelingResizeTextToFitShapeProperty());
        layout.add(factory.createLabel("Expand text to fit shape:"), labelingResizeTextToFitShape);
    }

    /**
     * Rebinds every control in the order they were built. The settings come from the selection's
     * current state, and treeMapField is not read. Pickers, the spinner and switches take the new
     * property via setProperty, while combo boxes get a fresh PropertySingleSelection plus their
     * choice list via setModel.
     */
    public void setTreeMapField(TreeMapField treeMapField) {
        this.settings = selection.isActive() ? treeMapModel.getSettings().getFieldSettings(selection.getSelected()) : treeMapModel.getSettings().getDefaultFieldSettings();

        overrideCommonSettings.setProperty(settings != null ? settings.getOverrideDefaultsProperty() : null);
        // The visibility rule is recomputed here, so moving between a field with an override
        // property and one without it shows or hides the override row.
        overrideDefaults.setVisible(settings.getOverrideDefaultsProperty() != null);
        overrideCommonSettings.setVisible(settings.getOverrideDefaultsProperty() != null);
        reset.setVisible(settings.getOverrideDefaultsProperty() != null);

        labelingFont.setProperty(settings.getLabelingFontProperty());
        labelingForeground.setProperty(settings.getLabelingForegroundProperty());
        labelingEffect.setProperty(settings.getLabelingEffectColorProperty());
        labelingContrastEnhancement.setModel(new PropertySingleSelection<EnhancedLabel.ContrastEnhancement>(settings.getLabelingContrastEnhancementProperty()), Iterables.forArray(EnhancedLabel.ContrastEnhancement.values()));
        horizontalAlignment.setModel(new PropertySingleSelection<Integer>(settings.getLabelingHorizontalAlignmentProperty()), Iterables.forIntArray(new int[]{2, 0, 4}));
        verticalAlignment.setModel(new PropertySingleSelection<Integer>(settings.getLabelingVerticalAlignmentProperty()), Iterables.forIntArray(new int[]{1, 0, 3}));
        scale.setModel(new PropertySingleSelection<Scale>(settings.getScaleProperty()), ScaleFactory.getInstance().getScales());
        labelingRendering.setModel(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getLabelingRenderingProperty()), Iterables.forArray(EnhancedLabel.Rendering.values()));
        labelingMinimumCharactersToDisplay.setProperty(settings.getLabelingMinimumCharactersToDisplayProperty());
        labelingShrinkTextToFitShape.setProperty(settings.getLabelingShrinkTextToFitShapeProperty());
        labelingResizeTextToFitShape.setProperty(settings.getLabelingResizeTextToFitShapeProperty());
    }

    /**
     * Returns the form panel created once in the constructor; callers embed it, and later rebinds
     * update its contents in place.
     */
    public CPComponent<Component> getPanel() {
        return layout;
    }

}
