/*
 * File chooser filter taking its description and extensions from the JSON file type.
 */
package com.daltevex.util.file.filter;

import com.daltevex.common.file.JsonFileType;

/**
 * Filter for JSON files.
 */
public class JSONFileFilter extends FileTypeFileFilter {

    public JSONFileFilter() {
        super(JsonFileType.getInstance());
    }
}
