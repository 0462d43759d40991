package com.daltevex.crossplatform;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.Property;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFont;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.timer.CPTimer;
import com.daltevex.timer.CPTimerListener;

/**
 * Creates the platform objects that the cross-platform code needs: timers, colours, fonts and widgets.
 * The widgets are bound both ways: a change of the widget sets the model, a change of the model updates the widget.
 *
 * @param <Component> the native component type
 * @param <Font>      the native font type
 * @param <Image>     the native image type
 * @param <Color>     the native colour type
 */
public interface CPFactory<Component, Font, Image, Color> extends CPColorFactory<Color>, CPFontFactory<Font> {

    /**
     * Creates a stopped one-shot timer: after each {@link CPTimer#restart()} it calls its listeners once, on the
     * user interface thread, when the delay has passed.
     *
     * @param name    name of the timer, for debugging
     * @param delay   delay in milliseconds between a restart and the call of the listeners
     * @param pushBack whether a restart while a call is pending starts the delay again (true, so a burst of
     *                 restarts ends in one call after the last), or leaves the pending call at its time (false)
     */
    CPTimer createTimer(String name, int delay, boolean pushBack);

    /**
     * Creates a stopped timer, as {@link #createTimer(String, int, boolean)}, with a listener.
     */
    default CPTimer createTimer(String name, int delay, boolean pushBack, CPTimerListener listener) {
        CPTimer timer = createTimer(name, delay, pushBack);
        timer.addTimerListener(listener);
        return timer;
    }

    /**
     * Creates an empty form.
     */
    CPFormPanel<Component> createFormPanel();

    /**
     * Creates a panel laying the widgets out in a grid of equal cells, row by row.
     */
    CPComponent<Component> createGridPanel(int rows, int columns, CPComponent<Component>... components);

    /**
     * Creates an empty panel laying its content out top to bottom.
     */
    CPComponent<Component> createVerticalPanel();

    /**
     * Creates an empty panel laying its widgets out left to right.
     */
    CPHorizontalFlowPanel<Component> createHorizontalFlowPanel();

    /**
     * Creates a label showing the text.
     */
    CPLabel<Component, Font> createLabel(String text);

    /**
     * Creates a label showing the value of the property, following its changes.
     */
    CPLabel<Component, Font> createLabel(Property<String> text);

    /**
     * Creates an empty, disabled combo box; bind it with {@link CPComboBox#setModel}.
     */
    <T> CPComboBox<Component, T> createComboBox();

    /**
     * Creates a combo box offering the values, bound to the selection.
     */
    <T> CPComboBox<Component, T> createComboBox(MutableSingleSelection<T> selection, Iterable<? extends T> values);

    /**
     * Creates a list of the values, each with a check box bound to its membership in checked; the
     * highlighted row is bound to current.
     */
    <T> CPComponent<Component> createCheckBoxList(MutableSingleSelection<T> current, MutableSelection<T> checked, Iterable<? extends T> values);

    /**
     * Creates an unbound, disabled switch; bind it with {@link CPSwitch#setProperty}.
     */
    CPSwitch<Component> createSwitch();

    /**
     * Creates a switch bound to the property (null: unbound).
     */
    CPSwitch<Component> createSwitch(MutableProperty<Boolean> property);

    /**
     * Creates a push button; set its command with {@link CPButton#setCommand}.
     */
    CPButton<Component> createButton(String text);

    /**
     * Creates a spinner of decimal numbers bound to the property.
     */
    CPSpinner<Component, Double> createDoubleSpinner(MutableProperty<Double> property);

    /**
     * Creates a spinner of decimal numbers bound to the start of the interval, within its bounds.
     */
    CPSpinner<Component, Double> createDoubleSpinner(MutableBoundedInterval interval);

    /**
     * Creates a spinner of whole numbers bound to the property.
     */
    CPSpinner<Component, Integer> createIntegerSpinner(MutableProperty<Integer> property);

    /**
     * Creates a colour chooser bound to the property.
     */
    CPColorPicker<Component, Color> createColorPicker(MutableProperty<CPColor<Color>> property);

    /**
     * Creates a font chooser bound to the property.
     */
    CPFontPicker<Component, Font> createFontPicker(MutableProperty<CPFont<Font>> property);

    /**
     * Creates a slider bound to the start of the interval, within its bounds.
     */
    CPComponent<Component> createSlider(MutableBoundedInterval interval);
}
