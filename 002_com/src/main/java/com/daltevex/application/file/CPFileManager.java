package com.daltevex.application.file;

/**
 * Knows the file in which the document of each window is saved.
 *
 * @param <Window> window type
 * @param <File>   file type
 */
public interface CPFileManager<Window, File> {

    /**
     * @param window the window
     * @return the file of the window's document, or null when it was not opened from or saved to one
     */
    File getFile(Window window);
}
