/*
 * Declares JSON as a single shared file type instance, recognised by the json extension, also the
 * default.
 */
package com.daltevex.common.file;

/**
 * JSON document.
 */
public final class JsonFileType extends FileType {

    private static final JsonFileType INSTANCE = new JsonFileType();

    private JsonFileType() {
        super("JSON", "json");
    }

    /**
     * @return the single instance
     */
    public static JsonFileType getInstance() {
        return INSTANCE;
    }
}
