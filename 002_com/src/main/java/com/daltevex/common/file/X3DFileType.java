package com.daltevex.common.file;

/**
 * X3D 3D model (XML encoding).
 */
public final class X3DFileType extends FileType {

    private static final X3DFileType INSTANCE = new X3DFileType();

    private X3DFileType() {
        super("X3D", "x3d");
    }

    /**
     * @return the single instance
     */
    public static X3DFileType getInstance() {
        return INSTANCE;
    }
}
