// Stand-in for the JIDE status bar (commercial, not served): com.jidesoft.status.ProgressStatusBarItem, written from this program's callers.
package com.jidesoft.status;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A status bar item with a progress bar, centred at its own height, and, while work runs (a
 * progress under 100, or an indeterminate bar) and a cancel callback is set, a button to cancel it.
 * A progress of 100 or more means done: the bar is cleared.
 */
public class ProgressStatusBarItem extends JPanel {
    /**
     * Called when the user cancels the running work.
     */
    public interface CancelCallback {
        void cancelPerformed();
    }

    private final JProgressBar progressBar = new JProgressBar(0, 100);
    private final JButton cancelButton = new JButton("\u00d7");
    private CancelCallback cancelCallback;
    private boolean running;

    public ProgressStatusBarItem() {
        super(new GridBagLayout());
        setOpaque(false);
        progressBar.setPreferredSize(new Dimension(120, progressBar.getPreferredSize().height));
        cancelButton.setToolTipText("Cancel");
        cancelButton.setMargin(new java.awt.Insets(0, 2, 0, 2));
        cancelButton.setFocusable(false);
        cancelButton.setVisible(false);
        cancelButton.addActionListener(e -> {
            if (cancelCallback != null) {
                cancelCallback.cancelPerformed();
            }
        });
        progressBar.addPropertyChangeListener("indeterminate", e -> updateCancelButton());
        final GridBagConstraints constraints = new GridBagConstraints();
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        add(progressBar, constraints);
        add(cancelButton, new GridBagConstraints());
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setCancelCallback(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    /**
     * Shows the progress in percent; 100 or more clears the bar and hides the cancel button.
     */
    public void setProgress(int progress) {
        boolean done = progress >= 100;
        if (done) {
            progressBar.setIndeterminate(false);
        }
        progressBar.setValue(done ? 0 : progress);
        running = !done;
        updateCancelButton();
    }

    private void updateCancelButton() {
        cancelButton.setVisible(cancelCallback != null && (running || progressBar.isIndeterminate()));
    }
}
