package com.daltevex.selection.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.PropertySingleSelection;
import com.daltevex.common.selection.SingleSelectionListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataListener;

/**
 * A combo box model offering fixed values, whose selected item is a single selection (null: none, and
 * selecting does nothing). It listens to the selection only while a combo box uses it.
 *
 * @param <T> the item type
 */
public class SingleSelectionComboBoxModel<T> extends AbstractListModel<T> implements ComboBoxModel<T> {
    private final MutableSingleSelection<T> selection;
    private final List<T> values = new ArrayList<>();
    private final SingleSelectionListener<T> listener = event -> fireContentsChanged(this, -1, -1);

    public SingleSelectionComboBoxModel(MutableSingleSelection<T> selection, Iterable<? extends T> values) {
        this.selection = selection;
        if (values != null) {
            for (T value : values) {
                this.values.add(value);
            }
        }
    }

    /**
     * Binds the selected item to the property.
     */
    public SingleSelectionComboBoxModel(MutableProperty<T> property, T[] values) {
        this(new PropertySingleSelection<>(property), Arrays.asList(values));
    }

    @Override
    public int getSize() {
        return values.size();
    }

    @Override
    public T getElementAt(int index) {
        return values.get(index);
    }

    @Override
    public Object getSelectedItem() {
        return selection != null ? selection.getSelected() : null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void setSelectedItem(Object item) {
        if (selection != null) {
            selection.setSelected((T) item);
        }
    }

    @Override
    public void addListDataListener(ListDataListener l) {
        if (selection != null && getListDataListeners().length == 0) {
            selection.addSingleSelectionListener(listener);
        }
        super.addListDataListener(l);
    }

    @Override
    public void removeListDataListener(ListDataListener l) {
        super.removeListDataListener(l);
        if (selection != null && getListDataListeners().length == 0) {
            selection.removeSingleSelectionListener(listener);
        }
    }
}
