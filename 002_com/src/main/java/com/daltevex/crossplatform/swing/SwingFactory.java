/*
 * Builds the Swing forms of the cross-platform widgets, colours, fonts and timers through one
 * shared instance. Most methods only construct the matching Swing class. The interval spinner is
 * put together here: the interval's start is wrapped as a property, and a spinner number model
 * takes its bounds from the interval and steps by a twentieth of the range. Panels are SwingPanel
 * instances with the layout chosen in each method.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.Property;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.crossplatform.CPButton;
import com.daltevex.crossplatform.CPColorPicker;
import com.daltevex.crossplatform.CPComboBox;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPFontPicker;
import com.daltevex.crossplatform.CPFormPanel;
import com.daltevex.crossplatform.CPHelper;
import com.daltevex.crossplatform.CPHorizontalFlowPanel;
import com.daltevex.crossplatform.CPLabel;
import com.daltevex.crossplatform.CPSpinner;
import com.daltevex.crossplatform.CPSwitch;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.timer.CPTimer;

import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;

import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * The cross-platform factory of Swing: its widgets are Swing components (each widget is its own native component).
 */
public class SwingFactory implements CPFactory<JComponent, Font, Image, Color>, CPHelper {
    /**
     * Created when the class is loaded; getInstance returns this same object each time.
     */
    private static final SwingFactory INSTANCE = new SwingFactory();

    public static SwingFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Protected rather than private, so subclasses can exist; other code reaches the factory
     * through getInstance.
     */
    protected SwingFactory() {
    }

    @Override
    public CPColor<Color> createColor(int red, int green, int blue, int alpha) {
        // Each channel, alpha included, is 0 to 255, and java.awt.Color rejects values outside
        // that range; alpha 255 is opaque.
        return new SwingColor(new Color(red, green, blue, alpha));
    }

    @Override
    public CPFont<Font> createFont(String name, int style, int size) {
        return new SwingFont(name, style, size);
    }

    @Override
    public CPTimer createTimer(String name, int delay, boolean pushBack) {
        return new SwingTimer(name, delay, pushBack);
    }

    /**
     * Wraps a native component.
     */
    public CPComponent<JComponent> createComponent(JComponent component) {
        return new SwingComponent(component);
    }

    @Override
    public CPFormPanel<JComponent> createFormPanel() {
        return new SwingFormPanel();
    }

    @Override
    @SafeVarargs
    public final CPComponent<JComponent> createGridPanel(int rows, int columns, CPComponent<JComponent>... components) {
        // Leaves a 4-pixel gap between columns and none between rows. Cells fill row by row, so 2
        // rows and 3 columns with 5 components leave the last cell empty.
        SwingPanel panel = new SwingPanel(new GridLayout(rows, columns, 4, 0));
        for (CPComponent<JComponent> component : components) {
            // A null entry becomes an empty panel, so the components after it keep their cells.
            panel.add(component != null ? component.getNativeComponent() : new SwingPanel(new FlowLayout()));
        }
        return panel;
    }

    @Override
    public CPComponent<JComponent> createVerticalPanel() {
        // BoxLayout needs the panel it lays out, so the panel is created first and the layout is
        // set afterwards.
        SwingPanel panel = new SwingPanel(null);
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        return panel;
    }

    @Override
    public CPHorizontalFlowPanel<JComponent> createHorizontalFlowPanel() {
        // Leading-aligned, with 4 pixels between components and no vertical gap.
        return new SwingPanel(new FlowLayout(FlowLayout.LEADING, 4, 0));
    }

    @Override
    public CPLabel<JComponent, Font> createLabel(String text) {
        return new SwingLabel(text);
    }

    @Override
    public CPLabel<JComponent, Font> createLabel(Property<String> text) {
        return new SwingLabel(text);
    }

    @Override
    public <T> CPComboBox<JComponent, T> createComboBox() {
        // Without a selection, the box stays disabled until setModel supplies one.
        return new SwingComboBox<>(null, null);
    }

    @Override
    public <T> CPComboBox<JComponent, T> createComboBox(MutableSingleSelection<T> selection, Iterable<? extends T> values) {
        return new SwingComboBox<>(selection, values);
    }

    @Override
    public <T> CPComponent<JComponent> createCheckBoxList(MutableSingleSelection<T> current, MutableSelection<T> checked, Iterable<? extends T> values) {
        return new SwingCheckBoxList<>(current, checked, values);
    }

    @Override
    public CPSwitch<JComponent> createSwitch() {
        return new SwingSwitch(null);
    }

    @Override
    public CPSwitch<JComponent> createSwitch(MutableProperty<Boolean> property) {
        return new SwingSwitch(property);
    }

    @Override
    public CPButton<JComponent> createButton(String text) {
        return new SwingButton(text);
    }

    @Override
    public CPSpinner<JComponent, Double> createDoubleSpinner(MutableProperty<Double> property) {
        return new SwingSpinner<>(property);
    }

    @Override
    public CPSpinner<JComponent, Double> createDoubleSpinner(MutableBoundedInterval interval) {
        // Steps by a twentieth of the range, so 0 to 10 steps by 0.5; an empty or inverted range
        // steps by 1.
        double range = interval.getMaximum() - interval.getMinimum();
        // IntervalProperty holds a Double, so the spinner model always runs in Double mode here.
        return new SwingSpinner<>(new PropertySpinnerNumberModel(new IntervalProperty(interval), interval.getMinimum(), interval.getMaximum(), range > 0 ? range / 20 : 1));
    }

    @Override
    public CPSpinner<JComponent, Integer> createIntegerSpinner(MutableProperty<Integer> property) {
        return new SwingSpinner<>(property);
    }

    @Override
    public CPColorPicker<JComponent, Color> createColorPicker(MutableProperty<CPColor<Color>> property) {
        return new SwingColorPicker(property);
    }

    @Override
    public CPFontPicker<JComponent, Font> createFontPicker(MutableProperty<CPFont<Font>> property) {
        return new SwingFontPicker(property);
    }

    @Override
    public CPComponent<JComponent> createSlider(MutableBoundedInterval interval) {
        return new SwingSlider(interval);
    }
}
