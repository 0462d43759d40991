/*
 * Declares tab separated values as one shared file type: tsv is the default extension, and names
 * ending in tab, such as "DATA.TAB", are accepted too.
 */
package com.daltevex.common.file;

/**
 * Tab separated values.
 */
public final class TabDelimitedFileType extends FileType {

    private static final TabDelimitedFileType INSTANCE = new TabDelimitedFileType();

    private TabDelimitedFileType() {
        super("Tab Delimited", "tsv", "tab");
    }

    /**
     * @return the single instance
     */
    public static TabDelimitedFileType getInstance() {
        return INSTANCE;
    }
}
