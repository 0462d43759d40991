package com.daltevex.common.file;

/**
 * Zip archive holding a data file.
 */
public final class ZipFileType extends FileType {

    private static final ZipFileType INSTANCE = new ZipFileType();

    private ZipFileType() {
        super("Zip Archive", "zip");
    }

    /**
     * @return the single instance
     */
    public static ZipFileType getInstance() {
        return INSTANCE;
    }
}
