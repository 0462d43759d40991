package com.daltevex.common.file;

/**
 * HTML page showing an X3D model with X3DOM.
 */
public final class X3DOMFileType extends FileType {

    private static final X3DOMFileType INSTANCE = new X3DOMFileType();

    private X3DOMFileType() {
        super("X3DOM Web Page", "html");
    }

    /**
     * @return the single instance
     */
    public static X3DOMFileType getInstance() {
        return INSTANCE;
    }
}
