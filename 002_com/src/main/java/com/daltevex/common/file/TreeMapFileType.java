package com.daltevex.common.file;

/**
 * The program's own document: a zip of the serialized table (datasource.ser) and the settings (treemap.xml).
 */
public final class TreeMapFileType extends FileType {

    private static final TreeMapFileType INSTANCE = new TreeMapFileType();

    private TreeMapFileType() {
        super("TreeMap Document", "mtm");
    }

    /**
     * @return the single instance
     */
    public static TreeMapFileType getInstance() {
        return INSTANCE;
    }
}
