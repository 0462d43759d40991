/*
 * Builds the form for settings of the whole treemap. Ordering and vanishing point are bound to the
 * model's default field settings rather than to one field's, and the background is bound to the
 * treemap settings themselves. The class also supplies createAlignmentComboBox, which
 * GroupBySettingsPanel reuses. Those combo boxes hold SwingConstants integers and show them as
 * words through FormatConverter, which wraps the horizontal or vertical alignment format.
 */
package com.zalrora.app.swing.configuration;

import com.jidesoft.converter.ConverterContext;
import com.jidesoft.converter.ObjectConverter;
import com.daltevex.combobox.MJYComboBox;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.format.CPFormat;
import com.daltevex.selection.swing.SingleSelectionComboBoxModel;
import com.zalrora.Ordering;
import com.zalrora.OrderingFactory;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.HorizontalAlignmentFormat;
import com.zalrora.app.document.VerticalAlignmentFormat;

import java.awt.Color;
import java.awt.Font;
import java.text.ParseException;
import java.util.Arrays;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

/**
 * Settings of the layout of the whole treemap: the default ordering and vanishing point, and the background.
 */
public class LayoutSettingsPanel {

    /**
     * Writes SwingConstants.TOP, CENTER and BOTTOM as "Top", "Center" and "Bottom".
     */
    public static final ObjectConverter verticalAlignmentConverter = new FormatConverter(VerticalAlignmentFormat.getInstance());

    /**
     * Writes SwingConstants.LEFT, CENTER and RIGHT as "Left", "Center" and "Right".
     */
    public static final ObjectConverter horitzonalAlignmentConverter = new FormatConverter(HorizontalAlignmentFormat.getInstance());

    /**
     * Rows are added in the constructor, so the form is complete once the panel exists.
     */
    private final SettingsForm mainPanel = new SettingsForm();

    public LayoutSettingsPanel(TreeMapModel treeMapModel) {
        // Kept so the background row can bind to the treemap-wide property; the other rows use
        // settings from the next line.
        TreeMapSettings<?, ?, Color, Font> treeMapSettings = treeMapModel.getSettings();
        TreeMapFieldSettings<Color, Font> settings = treeMapSettings.getDefaultFieldSettings();
        SwingFactory factory = SwingFactory.getInstance();

        mainPanel.addRow("Ordering:",
                factory.createComboBox(new PropertySingleSelection<Ordering>(settings.getOrderingProperty()), OrderingFactory.getInstance().getOrderings()).getNativeComponent(),
                factory.createComboBox(new PropertySingleSelection<Ordering.SortOrder>(settings.getOrderingDirectionProperty()), Arrays.asList(Ordering.SortOrder.values())).getNativeComponent());
        mainPanel.addRow("Vanishing Point:",
                createAlignmentComboBox(settings.getOrderingHorizontalVanishingPointProperty(), true),
                createAlignmentComboBox(settings.getOrderingVerticalVanishingPointProperty(), false));
        // Unlike the rows above, the background is a property of the treemap settings, not of
        // field settings.
        mainPanel.addRow("Background:", factory.createColorPicker(treeMapSettings.getBackgroundProperty()).getNativeComponent());
    }

    public JPanel getMainPanel() {
        return mainPanel;
    }

    /**
     * Returns a combo box of left, center and right (horizontal) or top, center and bottom, bound to a property.
     */
    static JComboBox<Integer> createAlignmentComboBox(MutableProperty<Integer> property, boolean horizontal) {
        // Both arrays hold SwingConstants values, and CENTER appears in each, so the same integer
        // is shown as "Center" by either converter.
        MJYComboBox<Integer> comboBox = new MJYComboBox<Integer>();
        Integer[] values = horizontal
                ? new Integer[]{SwingConstants.LEFT, SwingConstants.CENTER, SwingConstants.RIGHT}
                : new Integer[]{SwingConstants.TOP, SwingConstants.CENTER, SwingConstants.BOTTOM};
        // The model ties the selection to the property, so picking an entry writes that integer to
        // it.
        comboBox.setModel(new SingleSelectionComboBoxModel<Integer>(property, values));
        // The combo box's own renderer is wrapped, so the look stays and only the text shown for
        // each integer changes.
        comboBox.setRenderer(new ConverterListCellRenderer<Integer>(comboBox.getRenderer(), horizontal ? horitzonalAlignmentConverter : verticalAlignmentConverter));
        return comboBox;
    }

    /**
     * A converter writing and reading values with a format.
     */
    private static final class FormatConverter implements ObjectConverter {
        /**
         * Maps an alignment integer to its word and back.
         */
        private final CPFormat<Integer> format;

        FormatConverter(CPFormat<Integer> format) {
            this.format = format;
        }

        @Override
        public String toString(Object object, ConverterContext context) {
            // A null value is shown as an empty string instead of being handed to the format.
            return object != null ? format.format((Integer) object) : "";
        }

        @Override
        public boolean supportToString(Object object, ConverterContext context) {
            // Claims every value as convertible, including null, which toString handles.
            return true;
        }

        @Override
        public Object fromString(String string, ConverterContext context) {
            try {
                // Text the format cannot parse yields null instead of an exception.
                return format.parse(string);
            } catch (ParseException e) {
                return null;
            }
        }

        @Override
        public boolean supportFromString(String string, ConverterContext context) {
            // Always true; parse failures are handled by fromString returning null.
            return true;
        }
    }
}
