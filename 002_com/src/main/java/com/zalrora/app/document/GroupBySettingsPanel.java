/*
 * Builds the expert settings form for one group-by level, with every control bound to a property
 * of that field's own TreeMapFieldSettings so edits go straight into the settings. Rows cover
 * whether the field overrides the defaults, with a reset button, then layout algorithm, nesting,
 * ordering, vanishing point, header labeling and alignment, header font and colors, and header
 * overflow. getPanel hands out the finished form, which DefaultConfigurationPanel places next to
 * the field's group-by combo box.
 */
package com.zalrora.app.document;

import com.daltevex.common.collection.Iterables;
import com.daltevex.common.command.Command;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.crossplatform.CPButton;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFormPanel;
import com.daltevex.crossplatform.CPSwitch;
import com.daltevex.labeling.EnhancedLabel;
import com.zalrora.AlgorithmFactory;
import com.zalrora.LabelingFactory;
import com.zalrora.NestingFactory;
import com.zalrora.Ordering;
import com.zalrora.OrderingFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;

/**
 * Settings for a group of cells in the TreeMap.
 */
class GroupBySettingsPanel<Component, Color, Font> {

    /**
     * Per-field settings for the field this panel edits, looked up once in the constructor; the
     * reset command and all controls act on this object.
     */
    private final TreeMapFieldSettings settings;
    private final CPFormPanel<Component> layout;

    public GroupBySettingsPanel(TreeMapModel treeMapModel, TreeMapField field, final CPFactory<Component, Font, ?, Color> factory, AlgorithmFactory algorithmFactory) {
        this.settings = treeMapModel.getSettings().getFieldSettings(field);
        layout = factory.createFormPanel();

        CPSwitch<Component> overrideCommonSettings = factory.createSwitch(settings.getOverrideDefaultsProperty());
        CPButton<Component> reset = factory.createButton("Reset");
        // Reset acts on this field's settings only; what it restores is decided by
        // TreeMapFieldSettings.reset.
        reset.setCommand(new Command() {
            @Override
            public void execute() {
                settings.reset();
            }
        });

        layout.add(
                factory.createLabel("Override Defaults:"),
                factory.createGridPanel(
                        1, 2,
                        overrideCommonSettings,
                        reset
                )
        );
        // Layout
        layout.add(
                factory.createLabel("Layout:"),
                factory.createComboBox((MutableSingleSelection) new PropertySingleSelection(settings.getAlgorithmProperty()), algorithmFactory.getAlgorithms())
        );
        // Nesting
        layout.add(
                factory.createLabel("Nesting:"),
                factory.createGridPanel(
                        1, 3,
                        factory.createComboBox((MutableSingleSelection) new PropertySingleSelection(settings.getNestingProperty()), NestingFactory.getInstance().getNestings()),
                        factory.createDoubleSpinner(settings.getNestingAmountProperty()),
                        factory.createColorPicker(settings.getNestingBackgroundProperty())
                )
        );
        // Ordering
        CPComboBox<Component, Ordering> ordering = factory.createComboBox(new PropertySingleSelection<Ordering>(settings.getOrderingProperty()), OrderingFactory.getInstance().getOrderings());
        // Ordering and its direction sit side by side; the direction choices are all values of
        // Ordering.SortOrder in declaration order.
        CPComboBox<Component, Ordering.SortOrder> orderingDirection = factory.createComboBox(new PropertySingleSelection<Ordering.SortOrder>(settings.getOrderingDirectionProperty()), Iterables.forArray(Ordering.SortOrder.values()));
        layout.add(
                factory.createLabel("Ordering:"),
                factory.createGridPanel(
                        1, 2,
                        ordering, orderingDirection
                )
        );
        // Vanishing Point
        CPComboBox<Component, Integer> horizontalVanishingPoint = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getOrderingHorizontalVanishingPointProperty()), Iterables.forIntArray(new int[] {2, 0, 4}));
        // The horizontal choices are the integers 2, 0 and 4, which HorizontalAlignmentFormat
        // shows as Left, Center and Right; the vertical choices 1, 0 and 3 are shown through
        // VerticalAlignmentFormat.
        horizontalVanishingPoint.setFormat(HorizontalAlignmentFormat.getInstance());
        CPComboBox<Component, Integer> verticalVanishingPoint = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getOrderingVerticalVanishingPointProperty()), Iterables.forIntArray(new int[] {1, 0, 3}));
        verticalVanishingPoint.setFormat(VerticalAlignmentFormat.getInstance());
        layout.add(
                factory.createLabel("Vanishing Point:"),
                factory.createGridPanel(
                        1, 2,
                        horizontalVanishingPoint, verticalVanishingPoint
                )
        );
        // Header
        layout.add(
                factory.createLabel("Header:"),
                factory.createComboBox((MutableSingleSelection) new PropertySingleSelection(settings.getLabelingProperty()), LabelingFactory.getInstance().getLabelings())
        );
        // Header alignment offers the same value sets and formats as the vanishing point, bound to
        // the header alignment properties instead.
        CPComboBox<Component, Integer> horizontalAlignment = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getHeaderHorizontalAlignmentProperty()), Iterables.forIntArray(new int[] {2, 0, 4}));
        horizontalAlignment.setFormat(HorizontalAlignmentFormat.getInstance());
        CPComboBox<Component, Integer> verticalAlignment = factory.createComboBox(new PropertySingleSelection<Integer>(settings.getHeaderVerticalAlignmentProperty()), Iterables.forIntArray(new int[] {1, 0, 3}));
        verticalAlignment.setFormat(VerticalAlignmentFormat.getInstance());
        layout.add(
                factory.createLabel("Alignment:"),
                factory.createGridPanel(
                        1, 2,
                        horizontalAlignment, verticalAlignment
                )
        );
        // Font
        layout.add(
                factory.createLabel("Font:"),
                factory.createGridPanel(
                        1, 4,
                        factory.createFontPicker(settings.getHeaderFontProperty()),
                        factory.createColorPicker(settings.getHeaderForegroundProperty()),
                        factory.createColorPicker(settings.getHeaderEffectColorProperty()),
                        factory.createColorPicker(settings.getHeaderBackgroundProperty())
                )
        );
        // Overflow pairs the header rendering mode, one of the EnhancedLabel.Rendering values,
        // with the minimum number of header characters to display.
        layout.add(
                factory.createLabel("Overflow:"),
                factory.createGridPanel(
                        1, 2,
                        factory.createComboBox(new PropertySingleSelection<EnhancedLabel.Rendering>(settings.getHeaderRenderingProperty()), Iterables.forArray(EnhancedLabel.Rendering.values())),
                        factory.createIntegerSpinner(settings.getHeaderMinimumCharactersToDisplayProperty())
                )
        );
    }

    /**
     * Returns the same form on each call; its controls stay bound to the settings after it is
     * placed.
     */
    public CPComponent<Component> getPanel() {
        return layout;
    }
}
