/*
 * Declares Microsoft Project exchange files as one shared file type recognised by the mpx
 * extension, so accept("PLAN.MPX") is true through the case-insensitive comparison.
 */
package com.daltevex.common.file;

/**
 * Microsoft Project exchange file (MPX).
 */
public final class MicrosoftProjectExchangeFileType extends FileType {

    private static final MicrosoftProjectExchangeFileType INSTANCE = new MicrosoftProjectExchangeFileType();

    private MicrosoftProjectExchangeFileType() {
        super("Microsoft Project Exchange", "mpx");
    }

    /**
     * @return the single instance
     */
    public static MicrosoftProjectExchangeFileType getInstance() {
        return INSTANCE;
    }
}
