package com.daltevex.common.file;

/**
 * A HighD document, stored in the same zip container as a treemap document.
 */
public final class HighDFileType extends FileType {

    private static final HighDFileType INSTANCE = new HighDFileType();

    private HighDFileType() {
        super("HighD Document", "hdd");
    }

    /**
     * @return the single instance
     */
    public static HighDFileType getInstance() {
        return INSTANCE;
    }
}
