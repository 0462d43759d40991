/*
 * Renders treemap field entries in a Swing list, with an icon chosen by the field's value type and
 * the field name as text. A selection passed as an array is shown by its first element, with a
 * trailing marker when more elements follow, and an empty array is shown as the no-field entry.
 * The eight icons are loaded once per class from resources beside this class.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.jidesoft.utils.TypeUtils;
import com.daltevex.crossplatform.swing.MDefaultListCellRenderer;
import com.daltevex.data.type.HierarchyElement;
import com.daltevex.data.type.series.Series;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapField;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.util.Date;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;

public class AttributeCellRenderer extends MDefaultListCellRenderer {

    private static final Icon auto;
    private static final Icon textIcon;
    private static final Icon num;
    private static final Icon time;
    private static final Icon color;
    private static final Icon chart;
    private static final Icon icon;
    private static final Icon hierarchy;

    static {
        auto = new ImageIcon(AttributeCellRenderer.class.getResource("auto.png"));
        textIcon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-text-box-16.png"));
        num = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-numerical-field-16.png"));
        time = new ImageIcon(AttributeCellRenderer.class.getResource("stock_form-date-field-16.png"));
        color = new ImageIcon(AttributeCellRenderer.class.getResource("stock_filters-pop-art-16.png"));
        chart = new ImageIcon(AttributeCellRenderer.class.getResource("stock_chart-toggle-title-16.png"));
        icon = new ImageIcon(AttributeCellRenderer.class.getResource("stock_help-chat.png"));
        hierarchy = new ImageIcon(AttributeCellRenderer.class.getResource("sc_dbreportopen.png"));
    }

    @Override
    public Component getListCellRendererComponent(final JList list, Object value, int index, final boolean isSelected, final boolean cellHasFocus) {
        boolean multipleValuesSelected = false; // if more than one value is selected

        // An empty array becomes a NoTreeMapField, so it is drawn like the explicit no-field
        // choice rather than as a bare label.
        if (value instanceof Object[]) {
            Object[] values = (Object[]) value;
            if (values.length > 0) {
                multipleValuesSelected = values.length > 1;
                value = values[0];
            }
            else {
                value = new NoTreeMapField();
            }
        }

        if (value instanceof TreeMapField) {
            TreeMapField variable = (TreeMapField) value;

            // The superclass component is cast to JLabel, so this renderer relies on the
            // superclass returning a label.
            Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            JLabel label = (JLabel) comp;

            String text = "";
            // NoTreeMapField is tested before the type checks, so it shows the auto icon and a
            // single space whatever its type.
            if (variable instanceof NoTreeMapField) {
                text = " ";
                label.setIcon(auto);
            }
            else if (TypeUtils.isNumericType(variable.getType())) {
                label.setIcon(num);
                text = variable.getName();
            }
            else if (Color.class.isAssignableFrom(variable.getType())) {
                label.setIcon(color);
                text = variable.getName();
            }
            else if (Date.class.isAssignableFrom(variable.getType())) {
                label.setIcon(time);
                text = variable.getName();
            }
            else if (Series.class.isAssignableFrom(variable.getType())) {
                label.setIcon(chart);
                text = variable.getName();
            }
            else if (Icon.class.isAssignableFrom(variable.getType()) || Image.class.isAssignableFrom(variable.getType())) {
                label.setIcon(icon);
                text = variable.getName();
            }
            else if (HierarchyElement.class.isAssignableFrom(variable.getType())) {
                label.setIcon(hierarchy);
                text = variable.getName();
            }
            else {
                label.setIcon(textIcon);
                text = variable.getName();
            }

            if (multipleValuesSelected) {
                // For three selected fields named A, B and C the text reads A, ...
                text = text + ", ...";
            }

            label.setText(text);
            return comp;
        }

        // Values that are not fields get a new empty label that skips the superclass call, so no
        // selection styling is applied to them.
        return new JLabel();
    }

}
