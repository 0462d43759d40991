package com.daltevex.application.menu;

import com.daltevex.application.ToggleUICommand;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;
import com.daltevex.common.properties.MutableProperty;

/**
 * A menu. Shortcuts are written as key strokes, e.g. "F8" or "ctrl O".
 *
 * @param <Component> GUI component type
 */
public interface CPMenu<Component> {

    /**
     * Adds a sub-menu at the end.
     *
     * @param label the label of the sub-menu
     * @return the new sub-menu
     */
    CPMenu<Component> addMenu(String label);

    /**
     * Adds an entry running a command.
     *
     * @param label    the label
     * @param shortcut the key stroke, may be null
     * @param command  the command
     */
    void addAction(String label, String shortcut, Command command);

    /**
     * Adds an entry for a command, named and enabled as the command.
     *
     * @param command the command
     */
    void addAction(UICommand command);

    /**
     * Adds an entry for a command that opens a dialog: its label ends with "...".
     *
     * @param command the command
     */
    void addEllipsisAction(UICommand command);

    /**
     * Adds a separator.
     */
    void addSeparator();

    /**
     * Adds a check box bound to a property.
     *
     * @param label    the label
     * @param shortcut the key stroke, may be null
     * @param property the property; the check box is disabled when it is null
     */
    void addCheckBox(String label, String shortcut, MutableProperty<Boolean> property);

    /**
     * Adds a check box for a toggle command.
     *
     * @param command the command
     */
    void addCheckBox(ToggleUICommand command);

    /**
     * Adds a radio button for a toggle command; at most one command of the group is selected.
     *
     * @param command the command
     * @param group   the group
     */
    void addRadio(ToggleUICommand command, ToggleGroup group);
}
