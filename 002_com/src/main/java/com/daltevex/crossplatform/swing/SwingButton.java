/*
 * Swing push button that runs the command set on it each time it is activated; with no command
 * set, activation does nothing.
 */
package com.daltevex.crossplatform.swing;

import com.daltevex.common.command.Command;
import com.daltevex.crossplatform.CPButton;

import javax.swing.JButton;
import javax.swing.JComponent;

/**
 * A push button widget executing its command.
 */
class SwingButton extends JButton implements CPButton<JComponent> {
    private Command command;

    SwingButton(String text) {
        super(text);
        addActionListener(e -> {
            if (command != null) {
                command.execute();
            }
        });
    }

    @Override
    public void setCommand(Command command) {
        this.command = command;
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public void setStyleClass(String styleClass) {
        // The style class is stored as the component's name.
        setName(styleClass);
    }
}
