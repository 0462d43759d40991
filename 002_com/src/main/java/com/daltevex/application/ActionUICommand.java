package com.daltevex.application;

import com.daltevex.common.command.UICommand;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;

import java.awt.event.ActionEvent;

import javax.swing.Action;

/**
 * A Swing action as user interface command: its name is the action's name and its enabled state
 * follows the action's.
 */
public class ActionUICommand implements UICommand {
    private final Action action;
    private final MutableProperty<Boolean> enabled;

    /**
     * @param action the action
     */
    public ActionUICommand(Action action) {
        this.action = action;
        this.enabled = new SimpleProperty<>(action.isEnabled());
        action.addPropertyChangeListener(event -> {
            if ("enabled".equals(event.getPropertyName())) {
                enabled.setValue(action.isEnabled());
            }
        });
        enabled.addPropertyListener(event -> action.setEnabled(Boolean.TRUE.equals(event.getNewValue())));
    }

    /**
     * @return the action, so that menus can show its icon and accelerator
     */
    public Action getAction() {
        return action;
    }

    @Override
    public String getName() {
        return (String) action.getValue(Action.NAME);
    }

    @Override
    public MutableProperty<Boolean> enabledProperty() {
        return enabled;
    }

    @Override
    public boolean isEnabled() {
        return action.isEnabled();
    }

    @Override
    public void execute(Object source) {
        action.actionPerformed(new ActionEvent(source, ActionEvent.ACTION_PERFORMED, (String) action.getValue(Action.ACTION_COMMAND_KEY)));
    }

    @Override
    public String toString() {
        return getName();
    }
}
