/*
 * Wraps one Swing file chooser that is set to accept directories only; because every showDialog
 * call reuses that same chooser, it opens in the folder where the last choice was made.
 */
package com.daltevex.application.file;

import com.daltevex.application.window.CPWindow;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Directory chooser of Swing. It opens where the user chose last.
 */
public class SwingDirectoryChooser implements CPDirectoryChooser<JFrame, File> {

    /**
     * Kept for the life of this object so the chooser remembers its folder between calls.
     */
    private final JFileChooser fileChooser = new JFileChooser();

    /**
     * Makes a chooser of directories only.
     */
    public SwingDirectoryChooser() {
        fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        fileChooser.setAcceptAllFileFilterUsed(false);
    }

    @Override
    public void setTitle(String title) {
        fileChooser.setDialogTitle(title);
    }

    @Override
    public File showDialog(CPWindow<JFrame, ?> window) {
        // With no window, the parent is null and Swing centres the dialog on the screen.
        final JFrame parent = window != null ? window.getNativeWindow() : null;
        // Cancel, closing the dialog or an error all give null.
        return fileChooser.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION ? fileChooser.getSelectedFile() : null;
    }
}
