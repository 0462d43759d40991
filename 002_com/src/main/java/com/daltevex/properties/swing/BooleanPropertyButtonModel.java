package com.daltevex.properties.swing;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.PropertyListener;

import java.awt.event.ItemEvent;

import javax.swing.JToggleButton;
import javax.swing.event.ChangeListener;

/**
 * A toggle button model bound to a boolean property: selected while the property holds true; selecting the
 * button sets the property. It listens to the property only while a button uses it.
 */
public class BooleanPropertyButtonModel extends JToggleButton.ToggleButtonModel {
    private final MutableProperty<Boolean> property;
    private final PropertyListener<Boolean> listener = event -> {
        fireStateChanged();
        fireItemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
                isSelected() ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
    };

    public BooleanPropertyButtonModel(MutableProperty<Boolean> property) {
        this.property = property;
    }

    @Override
    public boolean isSelected() {
        return Boolean.TRUE.equals(property.getValue());
    }

    @Override
    public void setSelected(boolean selected) {
        property.setValue(selected);
    }

    @Override
    public void addChangeListener(ChangeListener l) {
        if (listenerList.getListenerCount(ChangeListener.class) == 0) {
            property.addPropertyListener(listener);
        }
        super.addChangeListener(l);
    }

    @Override
    public void removeChangeListener(ChangeListener l) {
        super.removeChangeListener(l);
        if (listenerList.getListenerCount(ChangeListener.class) == 0) {
            property.removePropertyListener(listener);
        }
    }
}
