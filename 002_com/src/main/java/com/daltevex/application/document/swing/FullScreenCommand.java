package com.daltevex.application.document.swing;

import com.daltevex.application.ToggleUICommand;
import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;

import java.awt.Rectangle;

import javax.swing.JFrame;

/**
 * Shows a frame full screen, without decorations over the whole screen it is on, or as before.
 */
public class FullScreenCommand extends AbstractUICommand implements ToggleUICommand {
    private static final String NORMAL_BOUNDS = "FullScreenCommand.normalBounds";
    private static final String NORMAL_STATE = "FullScreenCommand.normalState";
    private final JFrame frame;
    private final MutableProperty<Boolean> selected;

    /**
     * @param frame the frame
     */
    public FullScreenCommand(JFrame frame) {
        super("Full Screen");
        this.frame = frame;
        // a frame shown full screen is undecorated; the normal bounds are kept with the frame, for any view's command
        this.selected = new SimpleProperty<>(frame.isUndecorated());
    }

    @Override
    public MutableProperty<Boolean> selectedProperty() {
        return selected;
    }

    /**
     * Enters full screen when selected, otherwise leaves it.
     */
    @Override
    public void execute(Object source) {
        final boolean fullScreen = Boolean.TRUE.equals(selected.getValue());
        if (fullScreen == frame.isUndecorated()) {
            return;
        }
        final Rectangle screen = frame.getGraphicsConfiguration().getBounds();
        // The decorations can change only while the frame is not displayable.
        frame.dispose();
        if (fullScreen) {
            frame.getRootPane().putClientProperty(NORMAL_BOUNDS, frame.getBounds());
            frame.getRootPane().putClientProperty(NORMAL_STATE, frame.getExtendedState());
            frame.setUndecorated(true);
            frame.setExtendedState(JFrame.NORMAL);
            frame.setBounds(screen);
        } else {
            frame.setUndecorated(false);
            frame.setBounds((Rectangle) frame.getRootPane().getClientProperty(NORMAL_BOUNDS));
            frame.setExtendedState((Integer) frame.getRootPane().getClientProperty(NORMAL_STATE));
        }
        frame.setVisible(true);
    }
}
