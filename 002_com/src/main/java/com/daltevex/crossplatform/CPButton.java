package com.daltevex.crossplatform;

import com.daltevex.common.command.Command;

/**
 * A push button.
 *
 * @param <Component> the native component type
 */
public interface CPButton<Component> extends CPComponent<Component> {

    /**
     * Sets the command that a click executes (replacing the previous one).
     */
    void setCommand(Command command);
}
