/*
 * Declares comma separated values as a file type with one shared instance, recognised by the csv
 * extension, also its default.
 */
package com.daltevex.common.file;

/**
 * Comma separated values.
 */
public final class CommaDelimitedFileType extends FileType {

    private static final CommaDelimitedFileType INSTANCE = new CommaDelimitedFileType();

    private CommaDelimitedFileType() {
        super("Comma Delimited", "csv");
    }

    /**
     * @return the single instance
     */
    public static CommaDelimitedFileType getInstance() {
        return INSTANCE;
    }
}
