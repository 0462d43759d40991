package com.daltevex.application.menu;

import com.daltevex.application.ToggleUICommand;

import java.util.ArrayList;
import java.util.List;

/**
 * Toggle commands of which at most one is selected: selecting one deselects the others.
 */
public class ToggleGroup {
    private final List<ToggleUICommand> commands = new ArrayList<>();

    /**
     * Adds a command to the group.
     *
     * @param command the command
     */
    public void add(final ToggleUICommand command) {
        commands.add(command);
        command.selectedProperty().addPropertyListener(event -> {
            if (Boolean.TRUE.equals(event.getNewValue())) {
                for (ToggleUICommand other : commands) {
                    if (other != command) {
                        other.selectedProperty().setValue(false);
                    }
                }
            }
        });
    }
}
