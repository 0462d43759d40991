package com.daltevex.util.file.filter;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter that accepts folders and files with one of its extensions, ignoring case.
 * Filters with the same extensions are equal, so a chooser's selected filter can be matched with
 * a fresh instance.
 */
public abstract class AbstractFileFilter extends FileFilter {

    private final String description;
    private final String[] extensions;

    /**
     * Creates a filter.
     *
     * @param description text shown to the user, without the extensions
     * @param extensions extensions without the dot; the first is the default
     */
    protected AbstractFileFilter(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    @Override
    public boolean accept(File file) {
        if (file.isDirectory()) {
            return true;
        }
        final String name = file.getName().toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (name.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    /**
     * @return the description followed by the extensions, e.g. "Comma Delimited (*.csv)"
     */
    @Override
    public String getDescription() {
        return description + " (*." + String.join(", *.", extensions) + ")";
    }

    /**
     * @return the extension given to files saved with this filter, without the dot
     */
    public String getDefaultExtension() {
        return extensions[0];
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof AbstractFileFilter && Arrays.equals(extensions, ((AbstractFileFilter) obj).extensions);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(extensions);
    }
}
