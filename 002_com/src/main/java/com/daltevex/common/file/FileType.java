package com.daltevex.common.file;

import java.util.Locale;

/**
 * A kind of document the application reads or writes: a description and the file name extensions
 * (without the dot, the first being the default) by which it is recognised. Each kind is a singleton,
 * so file types compare by identity.
 */
public abstract class FileType {

    private final String description;
    private final String[] extensions;

    /**
     * Creates a file type.
     *
     * @param description text shown to the user
     * @param extensions extensions without the dot; the first is the default
     */
    protected FileType(String description, String... extensions) {
        this.description = description;
        this.extensions = extensions;
    }

    /**
     * @return the text shown to the user, e.g. in a file chooser
     */
    public String getDescription() {
        return description;
    }

    /**
     * @return the extensions without the dot, the default one first
     */
    public String[] getExtensions() {
        return extensions.clone();
    }

    /**
     * @return the extension given to new files of this type, without the dot
     */
    public String getDefaultExtension() {
        return extensions[0];
    }

    /**
     * Tells whether a file name, path or URL ends with one of this type's extensions, ignoring case.
     *
     * @param name file name, path or URL
     * @return true when the name has one of the extensions
     */
    public boolean accept(String name) {
        final String lowerCase = name.toLowerCase(Locale.ROOT);
        for (String extension : extensions) {
            if (lowerCase.endsWith("." + extension.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return description;
    }
}
