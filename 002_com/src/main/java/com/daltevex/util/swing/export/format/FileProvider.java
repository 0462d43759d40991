package com.daltevex.util.swing.export.format;

/**
 * Supplies the file suggested for a save or an export; asked when the chooser opens.
 *
 * @param <T> type of the file
 */
public interface FileProvider<T> {

    /**
     * @return the suggested file
     */
    T getFile();
}
