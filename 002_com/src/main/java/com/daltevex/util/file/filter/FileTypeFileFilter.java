package com.daltevex.util.file.filter;

import com.daltevex.common.file.FileType;

/**
 * Filter for the files of a {@link FileType}.
 */
public class FileTypeFileFilter extends AbstractFileFilter {

    /**
     * @param fileType the type whose description and extensions the filter uses
     */
    public FileTypeFileFilter(FileType fileType) {
        super(fileType.getDescription(), fileType.getExtensions());
    }
}
