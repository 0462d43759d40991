package com.daltevex.common.file;

/**
 * Plain text, read as word counts for a tag cloud.
 */
public final class TextTagCloudFileType extends FileType {

    private static final TextTagCloudFileType INSTANCE = new TextTagCloudFileType();

    private TextTagCloudFileType() {
        super("Text (Tag Cloud)", "txt");
    }

    /**
     * @return the single instance
     */
    public static TextTagCloudFileType getInstance() {
        return INSTANCE;
    }
}
