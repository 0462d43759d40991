package com.daltevex.common.file;

/**
 * SPSS data file.
 */
public final class SPSSFileType extends FileType {

    private static final SPSSFileType INSTANCE = new SPSSFileType();

    private SPSSFileType() {
        super("SPSS", "sav");
    }

    /**
     * @return the single instance
     */
    public static SPSSFileType getInstance() {
        return INSTANCE;
    }
}
