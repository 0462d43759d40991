/*
 * Reuses the X3D exporter's whole scene building and changes only the output: the file chooser
 * offers the X3DOM file type, and the finished scene is written through the X3DOM writer.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.common.file.X3DOMFileType;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.FileTypeFileFilter;

import java.io.File;

import org.web3d.x3d.jsail.Core.X3D;

public class X3DOMExportFormat extends X3DExportFormat {
    @Override
    public AbstractFileFilter getFileFilter() {
        return new FileTypeFileFilter(X3DOMFileType.getInstance());
    }

    @Override
    protected void save(X3D x3D, File file) {
        x3D.toFileX3DOM(file.getAbsolutePath());
    }
}
