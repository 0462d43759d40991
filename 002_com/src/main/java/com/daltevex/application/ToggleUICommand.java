package com.daltevex.application;

import com.daltevex.common.command.UICommand;
import com.daltevex.common.properties.MutableProperty;

/**
 * A command with a selected state, shown as a check box or radio button. A menu sets the selected
 * state chosen by the user, then executes the command.
 */
public interface ToggleUICommand extends UICommand {

    /**
     * @return the selected state; the user interface follows its changes
     */
    MutableProperty<Boolean> selectedProperty();
}
