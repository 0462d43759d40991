package com.daltevex.application;

import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;

import javax.swing.Action;

/**
 * A Swing toggle action as toggle command: the selected state is kept in step with the action's
 * {@link Action#SELECTED_KEY}.
 */
public class ToggleActionToggleUICommand extends ActionUICommand implements ToggleUICommand {
    private final MutableProperty<Boolean> selected;

    /**
     * @param action the action
     */
    public ToggleActionToggleUICommand(Action action) {
        super(action);
        this.selected = new SimpleProperty<>(Boolean.TRUE.equals(action.getValue(Action.SELECTED_KEY)));
        action.addPropertyChangeListener(event -> {
            if (Action.SELECTED_KEY.equals(event.getPropertyName())) {
                selected.setValue(Boolean.TRUE.equals(event.getNewValue()));
            }
        });
        selected.addPropertyListener(event -> action.putValue(Action.SELECTED_KEY, event.getNewValue()));
    }

    @Override
    public MutableProperty<Boolean> selectedProperty() {
        return selected;
    }
}
