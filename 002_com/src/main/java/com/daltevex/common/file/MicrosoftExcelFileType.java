package com.daltevex.common.file;

/**
 * Microsoft Excel workbook, both the binary and the Office Open XML format.
 */
public final class MicrosoftExcelFileType extends FileType {

    private static final MicrosoftExcelFileType INSTANCE = new MicrosoftExcelFileType();

    private MicrosoftExcelFileType() {
        super("Microsoft Excel", "xlsx", "xls");
    }

    /**
     * @return the single instance
     */
    public static MicrosoftExcelFileType getInstance() {
        return INSTANCE;
    }
}
