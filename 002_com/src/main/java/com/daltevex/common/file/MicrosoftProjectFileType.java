/*
 * Declares Microsoft Project files as a single shared file type instance, recognised by the mpp
 * extension, which is also the default.
 */
package com.daltevex.common.file;

/**
 * Microsoft Project file.
 */
public final class MicrosoftProjectFileType extends FileType {

    private static final MicrosoftProjectFileType INSTANCE = new MicrosoftProjectFileType();

    private MicrosoftProjectFileType() {
        super("Microsoft Project", "mpp");
    }

    /**
     * @return the single instance
     */
    public static MicrosoftProjectFileType getInstance() {
        return INSTANCE;
    }
}
