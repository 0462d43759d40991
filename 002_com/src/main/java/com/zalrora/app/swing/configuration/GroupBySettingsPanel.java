/*
 * Builds the form that edits the settings of one field used as a group-by level. The field's
 * settings are fetched once from the model, and each row binds its widgets to properties of those
 * settings. Edits are therefore written straight to the model, and the panel keeps no state
 * besides the form. The vanishing point and header alignment rows reuse the alignment combo boxes
 * of LayoutSettingsPanel.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.labeling.EnhancedLabel;
import com.zalrora.Algorithm;
import com.zalrora.AlgorithmFactory;
import com.zalrora.Labeling;
import com.zalrora.LabelingFactory;
import com.zalrora.Nesting;
import com.zalrora.NestingFactory;
import com.zalrora.Ordering;
import com.zalrora.OrderingFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Font;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * Settings of the groups of one group-by level: their layout, nesting, ordering and header.
 */
public class GroupBySettingsPanel {

    /**
     * One row is added for each group of settings; widgets sharing a row split its width equally.
     */
    private final SettingsForm mainPanel = new SettingsForm();

    public GroupBySettingsPanel(TreeMapModel treeMapModel, TreeMapField field, AlgorithmFactory algorithmFactory) {
        // Captured by the reset lambda, so Reset always acts on this field's settings.
        final TreeMapFieldSettings<Color, Font> settings = treeMapModel.getSettings().getFieldSettings(field);
        SwingFactory factory = SwingFactory.getInstance();

        JButton reset = new JButton("Reset");
        reset.addActionListener(e -> settings.reset());
        // The override switch and the Reset button share the line, half each.
        mainPanel.addRow("Override Defaults:", factory.createSwitch(settings.getOverrideDefaultsProperty()).getNativeComponent(), reset);
        // The layouts offered come from the algorithm factory passed in, so the caller decides the
        // choice.
        mainPanel.addRow("Layout:", factory.createComboBox(new PropertySingleSelection<Algorithm>(settings.getAlgorithmProperty()), algorithmFactory.getAlgorithms()).getNativeComponent());
        // Nesting kind, nesting amount and nesting background each take a third of the row.
        mainPanel.addRow("Nesting:",
                factory.createComboBox(new PropertySingleSelection<Nesting>(settings.getNestingProperty()), NestingFactory.getInstance().getNestings()).getNativeComponent(),
                factory.createDoubleSpinner(settings.getNestingAmountProperty()).getNativeComponent(),
                factory.createColorPicker(settings.getNestingBackgroundProperty()).getNativeComponent());
        // Every Ordering.SortOrder constant is offered as a direction, in declaration order.
        mainPanel.addRow("Ordering:",
                factory.createComboBox(new PropertySingleSelection<Ordering>(settings.getOrderingProperty()), OrderingFactory.getInstance().getOrderings()).getNativeComponent(),
                factory.createComboBox(new PropertySingleSelection<Ordering.SortOrder>(settings.getOrderingDirectionProperty()), Arrays.asList(Ordering.SortOrder.values())).getNativeComponent());
        // The horizontal box offers left, center and right, and the vertical box offers top,
        // center and bottom, each bound to its own property.
        mainPanel.addRow("Vanishing Point:",
                LayoutSettingsPanel.createAlignmentComboBox(settings.getOrderingHorizontalVanishingPointProperty(), true),
                LayoutSettingsPanel.createAlignmentComboBox(settings.getOrderingVerticalVanishingPointProperty(), false));
        // The header kind is picked from every labeling the labeling factory lists.
        mainPanel.addRow("Header:", factory.createComboBox(new PropertySingleSelection<Labeling>(settings.getLabelingProperty()), LabelingFactory.getInstance().getLabelings()).getNativeComponent());
        mainPanel.addRow("Alignment:",
                LayoutSettingsPanel.createAlignmentComboBox(settings.getHeaderHorizontalAlignmentProperty(), true),
                LayoutSettingsPanel.createAlignmentComboBox(settings.getHeaderVerticalAlignmentProperty(), false));
        // Font, foreground, effect colour and background each take a quarter of the row.
        mainPanel.addRow("Font:",
                factory.createFontPicker(settings.getHeaderFontProperty()).getNativeComponent(),
                factory.createColorPicker(settings.getHeaderForegroundProperty()).getNativeComponent(),
                factory.createColorPicker(settings.getHeaderEffectColorProperty()).getNativeComponent(),
                factory.createColorPicker(settings.getHeaderBackgroundProperty()).getNativeComponent());
        // The rendering mode and the minimum number of characters to display control how a header
        // is drawn when it does not fit.
        mainPanel.addRow("Overflow:",
                factory.createComboBox(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getHeaderRenderingProperty()), Arrays.asList(EnhancedLabel.Rendering.values())).getNativeComponent(),
                factory.createIntegerSpinner(settings.getHeaderMinimumCharactersToDisplayProperty()).getNativeComponent());
    }

    /**
     * Returns the same form on every call, so it is built once and embedded by the caller.
     */
    public JPanel getMainPanel() {
        return mainPanel;
    }
}
