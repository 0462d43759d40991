package com.daltevex.common.file;

/**
 * Rich text, read as word counts for a tag cloud.
 */
public final class RTFTagCloudFileType extends FileType {

    private static final RTFTagCloudFileType INSTANCE = new RTFTagCloudFileType();

    private RTFTagCloudFileType() {
        super("Rich Text (Tag Cloud)", "rtf");
    }

    /**
     * @return the single instance
     */
    public static RTFTagCloudFileType getInstance() {
        return INSTANCE;
    }
}
