/*
 * Builds a form for the size variable's override switch, aggregation and scale, and keeps it bound
 * to the field settings of the field held by the model's size variable selection. The controls
 * start unbound, and the constructor ends by calling setTreeMapFieldSettings with the current
 * selection. A listener repeats that call on each change. When no valid field is selected, the
 * settings become null, each control receives a null property or model, and Reset does nothing.
 */
package com.zalrora.app.document;

import com.daltevex.common.command.Command;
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
import com.zalrora.Scale;
import com.zalrora.ScaleFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

class SizeSettingsPanel<Component, Color, Font> {

    private final TreeMapModel treeMapModel;
    /**
     * Null whenever the size variable is null or not valid; the Reset command and
     * setTreeMapFieldSettings both check for that.
     */
    private TreeMapFieldSettings settings;

    private final CPFormPanel<Component> layout;
    private final CPSwitch<Component> overrideCommonSettings;
    private final CPComboBox<Component,Aggregation> aggregation;
    private final CPComboBox<Component,Scale> scale;


    public SizeSettingsPanel(final TreeMapModel treeMapModel, CPFactory<Component, Font, ?, Color> factory) {
        this.treeMapModel = treeMapModel;

        this.layout = factory.createFormPanel();

        // Created without a property, unlike in the label and tooltip panels, because
        // setTreeMapFieldSettings binds it at the end of construction.
        this.overrideCommonSettings = factory.createSwitch();
        CPButton<Component> reset = factory.createButton("Reset");
        reset.setCommand(new Command() {
            @Override
            public void execute() {
                // no settings when no valid size variable is selected
                if (SizeSettingsPanel.this.settings != null) {
                    SizeSettingsPanel.this.settings.reset();
                }
            }
        });
        layout.add(factory.createLabel("Override Defaults:"), factory.createGridPanel(1, 2, overrideCommonSettings, reset));

        // Empty until setTreeMapFieldSettings supplies a model and choice list.
        this.aggregation = factory.createComboBox();
        layout.add(factory.createLabel("Aggregation:"), aggregation);

        this.scale = factory.createComboBox();
        layout.add(factory.createLabel("Scale:"), scale);

        final MutableSingleSelection<TreeMapField> sizeVariableSelection = treeMapModel.getSettings().getSizeVariableSelection();
        sizeVariableSelection.addSingleSelectionListener(new SingleSelectionListener<TreeMapField>() {
            @Override
            public void selectionChanged(SingleSelectionEvent<TreeMapField> event) {
                setTreeMapFieldSettings(event.getCurrentSelection());
            }
        });
        // Binds the controls to the selection present at construction; without this call they
        // would stay unbound until the first change event.
        setTreeMapFieldSettings(sizeVariableSelection.getSelected());
    }

    /**
     * Unlike the label and tooltip panels, this method uses the field passed in: a null field, or
     * one whose isValid returns false, leaves settings null and every control unbound.
     */
    public void setTreeMapFieldSettings(TreeMapField treeMapField) {
        if (treeMapField != null && treeMapField.isValid()) {
            this.settings = treeMapModel.getSettings().getFieldSettings(treeMapField);
        } else {
            this.settings = null;
        }

        overrideCommonSettings.setProperty(settings != null ? settings.getOverrideDefaultsProperty() : null);
        // The aggregation list is passed in both cases; only the selection model becomes null when
        // there are no settings.
        aggregation.setModel(settings != null ? new PropertySingleSelection<Aggregation>(settings.getAggregationProperty()) : null, AggregationFactory.getInstance().getAggregations());
        scale.setModel(settings != null ? new PropertySingleSelection<Scale>(settings.getScaleProperty()) : null, ScaleFactory.getInstance().getScales());
    }

    public CPComponent<Component> getPanel() {
        return layout;
    }

}
