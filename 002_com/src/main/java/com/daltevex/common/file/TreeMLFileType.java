package com.daltevex.common.file;

/**
 * TreeML (XML tree) document.
 */
public final class TreeMLFileType extends FileType {

    private static final TreeMLFileType INSTANCE = new TreeMLFileType();

    private TreeMLFileType() {
        super("TreeML", "xml", "treeml");
    }

    /**
     * @return the single instance
     */
    public static TreeMLFileType getInstance() {
        return INSTANCE;
    }
}
