/*
 * Base for graphics formats that write bytes to a file. save asks the provider for the component
 * only when saving, opens a buffered stream on the file and hands both to the subclass's write.
 * Try-with-resources flushes and closes the stream even when write throws. The filter is built
 * once, in the constructor, so getFileFilter returns the same instance on every call.
 */
package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Base class of the graphics formats that write the file through a stream.
 */
abstract class AbstractStreamExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter;

    AbstractStreamExportFormat(String description, String extension) {
        fileFilter = createFileFilter(description, extension);
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        final Component component = contentProvider.getContent();
        // FileOutputStream truncates an existing file, so a failing write leaves a partial file
        // behind.
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            write(component, out);
        }
    }

    /**
     * Writes the component's graphics to the stream.
     */
    abstract void write(Component component, OutputStream out) throws IOException;
}
