package com.daltevex.common.selection;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;

/**
 * A single selection stored in a property: selecting sets the property, and a change of the
 * property is reported as a change of the selection.
 *
 * @param <T> type of the elements
 */
public class PropertySingleSelection<T> extends AbstractSingleSelection<T> {
    private final MutableProperty<T> property;
    private final PropertyListener<T> propertyListener = new PropertyListener<T>() {
        @Override
        public void propertyChanged(PropertyEvent<T> event) {
            fireSelectionChanged(event.getNewValue());
        }
    };

    public PropertySingleSelection(MutableProperty<T> property) {
        this.property = property;
    }

    @Override
    public T getSelected() {
        return property.getValue();
    }

    @Override
    public void setSelected(T element) {
        property.setValue(element);
    }

    /**
     * Listens to the property only while this selection has listeners, so that the property does
     * not keep discarded selections alive.
     */
    @Override
    public void addSingleSelectionListener(SingleSelectionListener<T> listener) {
        if (!hasListeners()) {
            property.addPropertyListener(propertyListener);
        }
        super.addSingleSelectionListener(listener);
    }

    @Override
    public void removeSingleSelectionListener(SingleSelectionListener<T> listener) {
        super.removeSingleSelectionListener(listener);
        if (!hasListeners()) {
            property.removePropertyListener(propertyListener);
        }
    }
}
