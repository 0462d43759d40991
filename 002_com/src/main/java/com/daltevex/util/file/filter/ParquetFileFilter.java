/*
 * File chooser filter taking its description and extensions from the Parquet file type.
 */
package com.daltevex.util.file.filter;

import com.daltevex.common.file.ParquetFileType;

/**
 * Filter for Apache Parquet files.
 */
public class ParquetFileFilter extends FileTypeFileFilter {

    public ParquetFileFilter() {
        super(ParquetFileType.getInstance());
    }
}
