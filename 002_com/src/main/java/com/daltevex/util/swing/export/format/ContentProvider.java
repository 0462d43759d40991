package com.daltevex.util.swing.export.format;

/**
 * Supplies the content to export; asked when the export runs.
 *
 * @param <T> type of the content
 */
public interface ContentProvider<T> {

    /**
     * @return the content to export
     */
    T getContent();
}
