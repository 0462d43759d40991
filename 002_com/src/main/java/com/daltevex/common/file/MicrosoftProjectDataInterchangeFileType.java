package com.daltevex.common.file;

/**
 * Microsoft Project data interchange file (MSPDI, XML).
 */
public final class MicrosoftProjectDataInterchangeFileType extends FileType {

    private static final MicrosoftProjectDataInterchangeFileType INSTANCE = new MicrosoftProjectDataInterchangeFileType();

    private MicrosoftProjectDataInterchangeFileType() {
        super("Microsoft Project XML", "xml");
    }

    /**
     * @return the single instance
     */
    public static MicrosoftProjectDataInterchangeFileType getInstance() {
        return INSTANCE;
    }
}
