package com.daltevex.common.file;

/**
 * SAS data set.
 */
public final class SASFileType extends FileType {

    private static final SASFileType INSTANCE = new SASFileType();

    private SASFileType() {
        super("SAS", "sas7bdat");
    }

    /**
     * @return the single instance
     */
    public static SASFileType getInstance() {
        return INSTANCE;
    }
}
