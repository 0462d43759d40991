/*
 * Declares Microsoft Access databases as one shared file type: mdb is the default extension, and
 * accdb names are accepted as well.
 */
package com.daltevex.common.file;

/**
 * Microsoft Access database.
 */
public final class MicrosoftAccessFileType extends FileType {

    private static final MicrosoftAccessFileType INSTANCE = new MicrosoftAccessFileType();

    private MicrosoftAccessFileType() {
        super("Microsoft Access", "mdb", "accdb");
    }

    /**
     * @return the single instance
     */
    public static MicrosoftAccessFileType getInstance() {
        return INSTANCE;
    }
}
