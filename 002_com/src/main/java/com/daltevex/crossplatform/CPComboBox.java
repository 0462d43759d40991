package com.daltevex.crossplatform;

import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.format.CPFormat;

/**
 * A drop-down list whose selected item is bound to a single selection.
 *
 * @param <Component> the native component type
 * @param <T>         the item type
 */
public interface CPComboBox<Component, T> extends CPComponent<Component> {

    /**
     * Binds the combo box to the selection, offering the values (null selection: empty and disabled).
     * A selected value not among the values is shown as well.
     */
    void setModel(MutableSingleSelection<T> selection, Iterable<? extends T> values);

    /**
     * Sets the format that writes the items (null: toString()).
     */
    void setFormat(CPFormat<T> format);
}
