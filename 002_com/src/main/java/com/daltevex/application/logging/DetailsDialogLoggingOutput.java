/*
 * Reports an error by building a modal Swing dialog on the event thread. The dialog shows the
 * messages of the exception chain as HTML, with a hidden stack trace that a toggle button shows or
 * hides. getMessage joins the chain's messages into lines and drops any that repeat.
 */
package com.daltevex.application.logging;

import com.daltevex.util.logging.SwingLoggingOutput;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Shows an error in a dialog: its message, and on request its details (the stack trace). Nothing is
 * shown in a headless environment.
 */
public class DetailsDialogLoggingOutput implements SwingLoggingOutput {
    private final JFrame owner;

    /**
     * @param owner the window over which the dialog is shown when the error comes without one; may be null
     */
    public DetailsDialogLoggingOutput(JFrame owner) {
        this.owner = owner;
    }

    @Override
    public void output(final Component parent, final Throwable throwable) {
        // Building a JDialog would throw HeadlessException here, so the error is dropped.
        if (GraphicsEnvironment.isHeadless()) {
            return;
        }
        // Swing components must be built on the event thread; from any other thread the dialog is
        // queued, and output returns before it appears.
        if (SwingUtilities.isEventDispatchThread()) {
            show(parent, throwable);
        } else {
            SwingUtilities.invokeLater(() -> show(parent, throwable));
        }
    }

    private void show(Component parent, Throwable throwable) {
        // The parent's window ancestor can be null when the parent is not inside a window, and
        // then the dialog has no owner.
        final Window window = parent != null ? SwingUtilities.getWindowAncestor(parent) : owner;
        // Modal, so setVisible below blocks until OK disposes the dialog.
        final JDialog dialog = new JDialog(window, "Error", JDialog.DEFAULT_MODALITY_TYPE);

        // Escaping comes before the HTML wrapper so that a message such as "<init>" shows as text;
        // each newline becomes a break, giving one cause per line.
        final JLabel message = new JLabel("<html>" + escape(getMessage(throwable)).replace("\n", "<br>") + "</html>",
                UIManager.getIcon("OptionPane.errorIcon"), JLabel.LEADING);
        message.setIconTextGap(12);

        final StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        final JTextArea details = new JTextArea(trace.toString());
        details.setEditable(false);
        // Without this the caret would sit at the end and the scroll pane would open at the bottom
        // of the trace.
        details.setCaretPosition(0);
        final JScrollPane detailsPane = new JScrollPane(details);
        detailsPane.setPreferredSize(new Dimension(600, 250));
        // Hidden before the first pack, so the first size leaves room only for the message and
        // buttons.
        detailsPane.setVisible(false);

        final JToggleButton detailsButton = new JToggleButton("Details");
        detailsButton.addActionListener(e -> {
            detailsPane.setVisible(detailsButton.isSelected());
            // Packing again makes the dialog grow or shrink to fit the shown or hidden trace.
            dialog.pack();
        });
        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> dialog.dispose());

        final JPanel buttons = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        buttons.add(detailsButton);
        buttons.add(okButton);

        final JPanel content = new JPanel(new BorderLayout(0, 10));
        content.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
        content.add(message, BorderLayout.NORTH);
        content.add(detailsPane, BorderLayout.CENTER);
        content.add(buttons, BorderLayout.SOUTH);

        dialog.setContentPane(content);
        // Pressing Enter closes the dialog.
        dialog.getRootPane().setDefaultButton(okButton);
        dialog.pack();
        dialog.setLocationRelativeTo(window);
        dialog.setVisible(true);
    }

    /**
     * @return the messages of the error and of its causes, one a line
     */
    static String getMessage(Throwable throwable) {
        final StringBuilder text = new StringBuilder();
        // Stops at a throwable that names itself as its cause.
        for (Throwable t = throwable; t != null; t = t.getCause() != t ? t.getCause() : null) {
            final String message = t.getMessage() != null ? t.getMessage() : t.getClass().getSimpleName();
            // Skips a message already contained in the text: new RuntimeException(new
            // IOException("disk full")) has the message "java.io.IOException: disk full", so the
            // cause's "disk full" adds no second line.
            if (text.indexOf(message) < 0) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(message);
            }
        }
        return text.toString();
    }

    private static String escape(String text) {
        // The ampersand is replaced first; otherwise the ampersands in "&lt;" and "&gt;" would be
        // escaped again.
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
