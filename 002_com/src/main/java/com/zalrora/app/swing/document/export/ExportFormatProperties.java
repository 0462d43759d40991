/*
 * Defines the option keys for data export and registers each one with a Boolean default through
 * SimpleProperties.
 */
package com.zalrora.app.swing.document.export;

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
    public static final String PROPERTY_FILTERED = "includeFiltered";

    /**
     * Every key is created with its initial value when an instance is built. Indent level, sizes,
     * colors and path text start on. Types, parent-child indices, value formatting, shapes,
     * leaf-only, path and filtered nodes start off.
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
        createProperty(PROPERTY_FILTERED, Boolean.FALSE);
    }
}
