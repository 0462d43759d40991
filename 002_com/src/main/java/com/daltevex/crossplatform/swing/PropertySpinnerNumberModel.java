/*
 * Keeps a SpinnerNumberModel and a number property in step. The constructor uses the property's
 * value to choose Integer or Double mode, then converts the bounds, the step and the value to that
 * type. Each value set through the spinner is converted, stored in the model, written to the
 * property and then read back. While at least one change listener is registered, a property
 * listener copies outside changes into the model.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyListener;

import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * A spinner model bound to a number property (Integer or Double, as the property holds). It listens to the
 * property only while a spinner uses it.
 */
public class PropertySpinnerNumberModel extends SpinnerNumberModel {
    private final MutableProperty<Number> property;
    /**
     * Decided once, at construction; a null or non-Integer value there gives Double mode.
     */
    private final boolean integer;
    private final PropertyListener<Number> listener = event -> update();

    /**
     * Binds a property of non-negative numbers, in steps of 1.
     */
    public PropertySpinnerNumberModel(MutableProperty<? extends Number> property) {
        this(property, 0, null, 1);
    }

    /**
     * Binds a property of numbers within minimum..maximum (null: unbounded), in the steps given.
     */
    @SuppressWarnings("unchecked")
    public PropertySpinnerNumberModel(MutableProperty<? extends Number> property, Number minimum, Number maximum, Number step) {
        this.property = (MutableProperty<Number>) property;
        this.integer = property.getValue() instanceof Integer;
        // The minimum and the step are unboxed here, so they must not be null; only the maximum
        // may be null, which leaves the top unbounded.
        setMinimum(integer ? (Comparable<?>) (Integer) minimum.intValue() : (Comparable<?>) (Double) minimum.doubleValue());
        if (maximum != null) {
            setMaximum(integer ? (Comparable<?>) (Integer) maximum.intValue() : (Comparable<?>) (Double) maximum.doubleValue());
        }
        setStepSize(integer ? (Number) step.intValue() : (Number) step.doubleValue());
        // Calls the base setValue so the property is not written back while the model is being
        // built.
        super.setValue(convert(property.getValue()));
    }

    @Override
    public void setValue(Object value) {
        Number number = convert((Number) value);
        super.setValue(number);
        property.setValue(number);
        // Reads the property again so the model shows the value the property actually kept.
        update();
    }

    private void update() {
        Number value = property.getValue();
        if (value != null) {
            super.setValue(convert(value));
        }
    }

    private Number convert(Number value) {
        if (value == null) {
            // Null shows as zero in the current mode. Other values are cast with intValue or
            // doubleValue, so in Integer mode 2.7 becomes 2.
            return integer ? 0 : 0.0;
        }
        return integer ? (Number) value.intValue() : (Number) value.doubleValue();
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        // Attaches on the first listener and refreshes at once, because the property may have
        // changed while nothing was listening.
        if (getChangeListeners().length == 0) {
            property.addPropertyListener(listener);
            update();
        }
        super.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        super.removeChangeListener(l);
        // Detaches after the last listener leaves, so a model with no spinner holds no listener on
        // the property.
        if (getChangeListeners().length == 0) {
            property.removePropertyListener(listener);
        }
    }
}
