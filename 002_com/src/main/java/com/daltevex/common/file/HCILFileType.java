package com.daltevex.common.file;

/**
 * The tab delimited TM3 format of the HCIL treemap.
 */
public final class HCILFileType extends FileType {

    private static final HCILFileType INSTANCE = new HCILFileType();

    private HCILFileType() {
        super("HCIL TreeMap 3", "tm3");
    }

    /**
     * @return the single instance
     */
    public static HCILFileType getInstance() {
        return INSTANCE;
    }
}
