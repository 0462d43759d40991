package com.daltevex.common.file;

/**
 * HTML page, read as word counts for a tag cloud.
 */
public final class HTMLTagCloudFileType extends FileType {

    private static final HTMLTagCloudFileType INSTANCE = new HTMLTagCloudFileType();

    private HTMLTagCloudFileType() {
        super("HTML (Tag Cloud)", "html", "htm");
    }

    /**
     * @return the single instance
     */
    public static HTMLTagCloudFileType getInstance() {
        return INSTANCE;
    }
}
