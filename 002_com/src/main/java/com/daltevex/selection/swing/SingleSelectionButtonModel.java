package com.daltevex.selection.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.properties.swing.BooleanPropertyButtonModel;

/**
 * A toggle button model selected while the boolean property (the single selection of true or false) holds true.
 */
public class SingleSelectionButtonModel extends BooleanPropertyButtonModel {

    public SingleSelectionButtonModel(MutableProperty<Boolean> property) {
        super(property);
    }
}
