/*
 * Declares GeoJSON as a single shared file type instance, recognised by the geojson extension,
 * also the default extension for new files.
 */
package com.daltevex.common.file;

/**
 * GeoJSON feature collection.
 */
public final class GeoJSONFileType extends FileType {

    private static final GeoJSONFileType INSTANCE = new GeoJSONFileType();

    private GeoJSONFileType() {
        super("GeoJSON", "geojson");
    }

    /**
     * @return the single instance
     */
    public static GeoJSONFileType getInstance() {
        return INSTANCE;
    }
}
