package com.daltevex.common.file;

/**
 * ESRI shapefile (with its .dbf beside it).
 */
public final class ShapefileFileType extends FileType {

    private static final ShapefileFileType INSTANCE = new ShapefileFileType();

    private ShapefileFileType() {
        super("ESRI Shapefile", "shp");
    }

    /**
     * @return the single instance
     */
    public static ShapefileFileType getInstance() {
        return INSTANCE;
    }
}
