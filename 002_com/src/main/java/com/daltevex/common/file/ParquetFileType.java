package com.daltevex.common.file;

/**
 * Apache Parquet columnar file.
 */
public final class ParquetFileType extends FileType {

    private static final ParquetFileType INSTANCE = new ParquetFileType();

    private ParquetFileType() {
        super("Apache Parquet", "parquet");
    }

    /**
     * @return the single instance
     */
    public static ParquetFileType getInstance() {
        return INSTANCE;
    }
}
