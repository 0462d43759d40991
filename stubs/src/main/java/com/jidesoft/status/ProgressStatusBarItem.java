// Stand-in for the JIDE status bar (commercial, not served): com.jidesoft.status.ProgressStatusBarItem, written from this program's callers.
package com.jidesoft.status;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * A status bar item with a progress bar and, while work runs and a cancel callback is set, a
 * button to cancel it. A progress of 100 or more means done: the bar is cleared.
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

    public ProgressStatusBarItem() {
        super(new BorderLayout(2, 0));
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
        add(progressBar, BorderLayout.CENTER);
        add(cancelButton, BorderLayout.EAST);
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
        cancelButton.setVisible(!done && cancelCallback != null);
    }
}
