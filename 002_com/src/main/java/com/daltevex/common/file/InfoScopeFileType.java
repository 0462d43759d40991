package com.daltevex.common.file;

/**
 * An InfoScope document, stored in the same zip container as a treemap document.
 */
public final class InfoScopeFileType extends FileType {

    private static final InfoScopeFileType INSTANCE = new InfoScopeFileType();

    private InfoScopeFileType() {
        super("InfoScope Document", "isd");
    }

    /**
     * @return the single instance
     */
    public static InfoScopeFileType getInstance() {
        return INSTANCE;
    }
}
