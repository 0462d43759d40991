/*
 * File chooser filter taking its description and extensions from the treemap file type.
 */
package com.daltevex.util.file.filter;

import com.daltevex.common.file.TreeMapFileType;

/**
 * Filter for treemap documents.
 */
public class DaltevexTreeMapFileFilter extends FileTypeFileFilter {

    public DaltevexTreeMapFileFilter() {
        super(TreeMapFileType.getInstance());
    }
}
