/*
 * Builds Swing items for a JMenu and appends each at the end of it. Commands and properties drive
 * the items' enabled and selected states through listeners that update the items on the event
 * dispatch thread. Clicks go the other way: they write the item's state back into the property and
 * then run the command. A sub-menu is a new JMenu inside this one, wrapped in its own SwingMenu,
 * so the wrappers form the same tree as the Swing menus. Radio exclusivity comes from ToggleGroup
 * acting on the commands' properties, not from a Swing ButtonGroup.
 */
package com.daltevex.application.menu.swing;

import com.daltevex.application.ActionUICommand;
import com.daltevex.application.ToggleUICommand;
import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.ToggleGroup;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.Property;

import javax.swing.AbstractButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Menu over a Swing menu. Entries follow the enabled and selected states of their commands and
 * properties.
 */
public class SwingMenu implements CPMenu<JComponent> {
    private final JMenu menu;

    /**
     * @param menu the Swing menu
     */
    public SwingMenu(JMenu menu) {
        this.menu = menu;
    }

    @Override
    public CPMenu<JComponent> addMenu(String label) {
        final JMenu subMenu = new JMenu(label);
        menu.add(subMenu);
        // The returned wrapper knows only the sub-menu, so entries added to it never reach this
        // menu directly.
        return new SwingMenu(subMenu);
    }

    @Override
    public void addAction(String label, String shortcut, Command command) {
        final JMenuItem item = new JMenuItem(label);
        setShortcut(item, shortcut);
        item.addActionListener(e -> command.execute());
        menu.add(item);
    }

    @Override
    public void addAction(UICommand command) {
        menu.add(createItem(command, command.getName()));
    }

    @Override
    public void addEllipsisAction(UICommand command) {
        // The ellipsis is appended to the command's name, so "Open" shows as "Open...".
        menu.add(createItem(command, command.getName() + "..."));
    }

    @Override
    public void addSeparator() {
        menu.addSeparator();
    }

    @Override
    public void addCheckBox(String label, String shortcut, final MutableProperty<Boolean> property) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(label);
        setShortcut(item, shortcut);
        // A null property gives a greyed, unselected item that has no listener and writes nothing.
        if (property == null) {
            item.setEnabled(false);
        } else {
            bindSelected(item, property);
            // Swing has already toggled the item when this runs. The property listener's
            // setSelected call fires no action event, so this write-back does not loop.
            item.addActionListener(e -> property.setValue(item.isSelected()));
        }
        menu.add(item);
    }

    @Override
    public void addCheckBox(final ToggleUICommand command) {
        final JCheckBoxMenuItem item = new JCheckBoxMenuItem(command.getName());
        bindEnabled(item, command);
        bindSelected(item, command.selectedProperty());
        item.addActionListener(e -> {
            // The property is set before execute, so the command already sees the new state.
            command.selectedProperty().setValue(item.isSelected());
            command.execute(item);
        });
        menu.add(item);
    }

    @Override
    public void addRadio(final ToggleUICommand command, ToggleGroup group) {
        // Joining the group deselects the other commands' properties when this one turns true, and
        // their items follow through bindSelected.
        group.add(command);
        final JRadioButtonMenuItem item = new JRadioButtonMenuItem(command.getName());
        bindEnabled(item, command);
        bindSelected(item, command.selectedProperty());
        item.addActionListener(e -> {
            // A radio button stays selected when clicked again.
            item.setSelected(true);
            // Setting true again also makes the group clear any other selection.
            command.selectedProperty().setValue(true);
            command.execute(item);
        });
        menu.add(item);
    }

    /**
     * Creates the entry of a command; a Swing action's entry shows the action's icon and accelerator.
     */
    private static JMenuItem createItem(final UICommand command, String label) {
        final JMenuItem item;
        if (command instanceof ActionUICommand) {
            // An action-backed item takes its enabled state, icon and accelerator from the Action,
            // so no enabled binding is added here.
            item = new JMenuItem(((ActionUICommand) command).getAction());
        } else {
            item = new JMenuItem();
            item.addActionListener(e -> command.execute(item));
            bindEnabled(item, command);
        }
        // Set after construction so that the label, for example with its ellipsis, replaces the
        // text the Action supplied.
        item.setText(label);
        return item;
    }

    private static void setShortcut(JMenuItem item, String shortcut) {
        if (shortcut != null) {
            // KeyStroke.getKeyStroke returns null for a string it cannot parse, which leaves the
            // item without an accelerator.
            item.setAccelerator(KeyStroke.getKeyStroke(shortcut));
        }
    }

    private static void bindEnabled(final AbstractButton item, UICommand command) {
        // The current state is copied first, so the item is correct before the first change event
        // arrives.
        item.setEnabled(command.isEnabled());
        // Property events may come from any thread, so the Swing update is routed through
        // onUIThread.
        command.enabledProperty().addPropertyListener(event -> onUIThread(() -> item.setEnabled(Boolean.TRUE.equals(event.getNewValue()))));
    }

    private static void bindSelected(final AbstractButton item, Property<Boolean> property) {
        // A null value counts as unselected.
        item.setSelected(Boolean.TRUE.equals(property.getValue()));
        property.addPropertyListener(event -> onUIThread(() -> item.setSelected(Boolean.TRUE.equals(event.getNewValue()))));
    }

    private static void onUIThread(Runnable runnable) {
        // On the event dispatch thread the update runs at once rather than being queued behind
        // other events.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            SwingUtilities.invokeLater(runnable);
        }
    }
}
