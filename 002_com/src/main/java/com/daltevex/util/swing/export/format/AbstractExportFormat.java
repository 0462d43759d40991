package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

/**
 * Base class of the export formats.
 *
 * @param <T> type of the content the format writes
 */
public abstract class AbstractExportFormat<T> implements ExportFormat<T> {

    /**
     * Creates the filter of a format that has no filter class of its own.
     *
     * @param description text shown to the user, without the extensions
     * @param extensions extensions without the dot; the first is the default
     * @return a filter equal to any filter with the same extensions
     */
    protected static AbstractFileFilter createFileFilter(String description, String... extensions) {
        return new AbstractFileFilter(description, extensions) {
        };
    }
}
