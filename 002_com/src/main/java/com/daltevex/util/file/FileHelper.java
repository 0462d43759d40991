package com.daltevex.util.file;

import java.io.File;

/**
 * Helpers on file names.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Removes the extension (from the last dot of the last path segment) of a file name.
     *
     * @param filename file name or path
     * @return the name without its extension; unchanged when it has none
     */
    public static String removeSuffix(String filename) {
        final int dot = filename.lastIndexOf('.');
        final int separator = Math.max(filename.lastIndexOf('/'), filename.lastIndexOf('\\'));
        return dot > separator + 1 ? filename.substring(0, dot) : filename;
    }

    /**
     * Gives a file the extension: replaces its current extension, or appends it when it has none.
     *
     * @param file the file, may be null
     * @param extension the new extension, without the dot
     * @return the file in the same folder with the new extension, or null when file is null
     */
    public static File replaceSuffix(File file, String extension) {
        if (file == null) {
            return null;
        }
        return new File(file.getParentFile(), removeSuffix(file.getName()) + "." + extension);
    }
}
