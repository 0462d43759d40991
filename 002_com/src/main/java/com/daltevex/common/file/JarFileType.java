package com.daltevex.common.file;

/**
 * Java archive holding a data file.
 */
public final class JarFileType extends FileType {

    private static final JarFileType INSTANCE = new JarFileType();

    private JarFileType() {
        super("Java Archive", "jar");
    }

    /**
     * @return the single instance
     */
    public static JarFileType getInstance() {
        return INSTANCE;
    }
}
