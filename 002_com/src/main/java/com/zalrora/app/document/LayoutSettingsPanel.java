/*
 * Builds a form that edits the ordering, ordering direction, vanishing point and background of a
 * tree map model. All controls are bound once in the constructor: ordering and vanishing point to
 * the default field settings, and background to the model-wide settings. No method rebinds them
 * afterwards.
 */
package com.zalrora.app.document;

import com.daltevex.common.collection.Iterables;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.zalrora.Ordering;
import com.zalrora.OrderingFactory;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

class LayoutSettingsPanel<Component, Color, Font> {

    /**
     * Only the default field settings are edited here, never a per-field override.
     */
    private final TreeMapFieldSettings settings;
    private final CPFormPanel<Component> layout;

    public LayoutSettingsPanel(TreeMapModel treeMapModel, CPFactory<Component, Font, ?, Color> factory) {
        this.settings = treeMapModel.getSettings().getDefaultFieldSettings();

        this.layout = factory.createFormPanel();

        // Orderings come from the OrderingFactory singleton, and the direction combo lists every
        // SortOrder constant.
        CPComboBox<Component,Ordering> ordering = factory.createComboBox(new PropertySingleSelection<Ordering>(settings.getOrderingProperty()), OrderingFactory.getInstance().getOrderings());
        CPComboBox<Component,Ordering.SortOrder> orderingDirection = factory.createComboBox(new PropertySingleSelection<Ordering.SortOrder>(settings.getOrderingDirectionProperty()), Iterables.forArray(Ordering.SortOrder.values()));
        layout.add(factory.createLabel("Ordering:"), factory.createGridPanel(1, 2, ordering, orderingDirection));

        // left, center, right
        CPComboBox<Component,Integer> horizontalVanishingPoint = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getOrderingHorizontalVanishingPointProperty()), Iterables.forIntArray(new int[]{2, 0, 4}));
        horizontalVanishingPoint.setFormat(HorizontalAlignmentFormat.getInstance());
        // top, center, bottom
        CPComboBox<Component,Integer> verticalVanishingPoint = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getOrderingVerticalVanishingPointProperty()), Iterables.forIntArray(new int[]{1, 0, 3}));
        verticalVanishingPoint.setFormat(VerticalAlignmentFormat.getInstance());
        layout.add(factory.createLabel("Vanishing Point:"), factory.createGridPanel(1, 2, horizontalVanishingPoint, verticalVanishingPoint));

        // Background belongs to the model settings rather than to field settings, and the picker
        // is created inline because no field keeps it.
        layout.add(factory.createLabel("Background:"), factory.createColorPicker(treeMapModel.getSettings().getBackgroundProperty()));

    }

    public CPComponent<Component> getPanel() {
        return layout;
    }

}
