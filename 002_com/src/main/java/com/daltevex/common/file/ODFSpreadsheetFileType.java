/*
 * Declares OpenDocument spreadsheets as a single shared file type instance, recognised by the ods
 * extension, which is also the default.
 */
package com.daltevex.common.file;

/**
 * OpenDocument spreadsheet.
 */
public final class ODFSpreadsheetFileType extends FileType {

    private static final ODFSpreadsheetFileType INSTANCE = new ODFSpreadsheetFileType();

    private ODFSpreadsheetFileType() {
        super("OpenDocument Spreadsheet", "ods");
    }

    /**
     * @return the single instance
     */
    public static ODFSpreadsheetFileType getInstance() {
        return INSTANCE;
    }
}
