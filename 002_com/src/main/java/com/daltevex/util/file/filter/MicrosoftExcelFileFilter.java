package com.daltevex.util.file.filter;

import com.daltevex.common.file.MicrosoftExcelFileType;

/**
 * Filter for Microsoft Excel workbooks (.xlsx by default, also .xls).
 */
public class MicrosoftExcelFileFilter extends FileTypeFileFilter {

    public MicrosoftExcelFileFilter() {
        super(MicrosoftExcelFileType.getInstance());
    }
}
