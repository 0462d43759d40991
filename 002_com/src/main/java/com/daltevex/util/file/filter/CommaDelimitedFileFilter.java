/*
 * File chooser filter taking its description and extensions from the comma delimited file type.
 */
package com.daltevex.util.file.filter;

import com.daltevex.common.file.CommaDelimitedFileType;

/**
 * Filter for comma delimited files.
 */
public class CommaDelimitedFileFilter extends FileTypeFileFilter {

    public CommaDelimitedFileFilter() {
        super(CommaDelimitedFileType.getInstance());
    }
}
