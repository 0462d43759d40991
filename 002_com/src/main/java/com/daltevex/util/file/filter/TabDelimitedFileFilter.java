/*
 * File chooser filter taking its description and extensions from the tab delimited file type.
 */
package com.daltevex.util.file.filter;

import com.daltevex.common.file.TabDelimitedFileType;

/**
 * Filter for tab delimited files.
 */
public class TabDelimitedFileFilter extends FileTypeFileFilter {

    public TabDelimitedFileFilter() {
        super(TabDelimitedFileType.getInstance());
    }
}
