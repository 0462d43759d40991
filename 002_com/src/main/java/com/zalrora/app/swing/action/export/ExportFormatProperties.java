/*
 * Holds the boolean options for the data exports under fixed keys. Each export format keeps one
 * instance, the settings panel binds its controls to these entries, and the same instance is
 * passed to the table-writing routine on save.
 */
package com.zalrora.app.swing.action.export;

import com.daltevex.common.properties.SimpleProperties;

public class ExportFormatProperties extends SimpleProperties {
    public static final String PROPERTY_TYPES = "types";
    public static final String PROPERTY_PARENTCHILDINDICES = "parentChildIndices";
    public static final String PROPERTY_INDENTLEVEL = "includeIndentLevel";
    public static final String PROPERTY_FORMATVALUES = "formatValues";
    public static final String PROPERTY_SIZES = "includeSizes";
    public static final String PROPERTY_COLORS = "includeColors";
    public static final String PROPERTY_SHAPES = "includeShapes";
    public static final String PROPERTY_ONLYLEAFNODES = "onlyLeafNodes";
    public static final String PROPERTY_PATH = "path";
    public static final String PROPERTY_PATH_TEXT = "pathText";

    /**
     * Defaults: hierarchy level, size and color columns on, and the path written as text once the
     * path column is turned on; types, indices, formatted values, shapes, leaf-only output and the
     * path column itself are off.
     */
    public ExportFormatProperties() {
        createProperty(PROPERTY_TYPES, Boolean.FALSE);
        createProperty(PROPERTY_PARENTCHILDINDICES, Boolean.FALSE);
        createProperty(PROPERTY_INDENTLEVEL, Boolean.TRUE);
        createProperty(PROPERTY_FORMATVALUES, Boolean.FALSE);
        createProperty(PROPERTY_SIZES, Boolean.TRUE);
        createProperty(PROPERTY_COLORS, Boolean.TRUE);
        createProperty(PROPERTY_SHAPES, Boolean.FALSE);
        createProperty(PROPERTY_ONLYLEAFNODES, Boolean.FALSE);
        createProperty(PROPERTY_PATH, Boolean.FALSE);
        createProperty(PROPERTY_PATH_TEXT, Boolean.TRUE);
    }
}
