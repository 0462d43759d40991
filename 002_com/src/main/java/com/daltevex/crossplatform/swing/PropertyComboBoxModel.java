package com.daltevex.crossplatform.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyListener;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * A combo box model whose selected item is a property's value (null property: none, and selecting does
 * nothing). It listens to the property only while a combo box uses it.
 *
 * @param <E> the item type
 * @param <V> the property's value type
 */
abstract class PropertyComboBoxModel<E, V> extends AbstractListModel<E> implements ComboBoxModel<E> {
    protected final MutableProperty<V> property;
    private final PropertyListener<V> listener = event -> fireContentsChanged(this, -1, -1);

    PropertyComboBoxModel(MutableProperty<V> property) {
        this.property = property;
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        if (property != null && getListDataListeners().length == 0) {
            property.addPropertyListener(listener);
        }
        super.addListDataListener(l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        super.removeListDataListener(l);
        if (property != null && getListDataListeners().length == 0) {
            property.removePropertyListener(listener);
        }
    }
}
