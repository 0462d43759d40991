package com.daltevex.common.command;

import com.daltevex.common.properties.MutableProperty;

/**
 * A command shown to the user (menu entry, combo box item), with a name and an enabled state.
 */
public interface UICommand {
    /**
     * Returns the name shown to the user.
     */
    String getName();

    /**
     * Returns the enabled state; the user interface follows its changes.
     */
    MutableProperty<Boolean> enabledProperty();

    /**
     * Returns whether the command can run now.
     */
    boolean isEnabled();

    /**
     * Runs the command.
     *
     * @param source the object that triggered it
     */
    void execute(Object source);
}
