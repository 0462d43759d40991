package com.daltevex.application.file;

import com.daltevex.application.window.CPWindow;

/**
 * Cross-platform chooser of a directory.
 *
 * @param <Window> window type the dialog is shown over
 * @param <File>   file type returned
 */
public interface CPDirectoryChooser<Window, File> {

    /**
     * @param title the title of the dialog
     */
    void setTitle(String title);

    /**
     * Shows the dialog and waits until the user has chosen.
     *
     * @param window the window the dialog is shown over; may be null
     * @return the chosen directory, or null when the user cancelled
     */
    File showDialog(CPWindow<Window, ?> window);
}
