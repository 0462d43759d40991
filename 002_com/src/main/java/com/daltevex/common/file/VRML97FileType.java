/*
 * Declares VRML97 models as a single shared file type instance, recognised by the wrl extension,
 * also the default.
 */
package com.daltevex.common.file;

/**
 * VRML97 3D model.
 */
public final class VRML97FileType extends FileType {

    private static final VRML97FileType INSTANCE = new VRML97FileType();

    private VRML97FileType() {
        super("VRML97", "wrl");
    }

    /**
     * @return the single instance
     */
    public static VRML97FileType getInstance() {
        return INSTANCE;
    }
}
