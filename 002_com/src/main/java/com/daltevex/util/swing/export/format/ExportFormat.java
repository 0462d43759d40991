package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

/**
 * A file format that content can be exported to.
 *
 * @param <T> type of the content the format writes
 */
public interface ExportFormat<T> {

    /**
     * @return true when the format can be used
     */
    boolean isValid();

    /**
     * The filter of the format's files. Choosers match the selected filter with this one, so a format
     * returns the same instance each time when it has a settings panel.
     *
     * @return the filter; its default extension is given to the files saved
     */
    AbstractFileFilter getFileFilter();

    /**
     * @return the panel with the format's options, or null when it has none
     */
    Component getSettingsPanel();

    /**
     * Writes the content to the file.
     *
     * @param contentProvider supplies the content
     * @param file the file to write
     * @throws IOException when the file cannot be written
     */
    void save(ContentProvider<T> contentProvider, File file) throws IOException;
}
