/*
 * Reuses the X3D exporter's whole scene building and changes only the output: the file chooser
 * offers the VRML97 file type, and the finished scene is written in VRML97 encoding.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.common.file.VRML97FileType;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.FileTypeFileFilter;

import java.io.File;

import org.web3d.x3d.jsail.Core.X3D;

public class VRML97ExportFormat extends X3DExportFormat {
    @Override
    public AbstractFileFilter getFileFilter() {
        return new FileTypeFileFilter(VRML97FileType.getInstance());
    }

    @Override
    protected void save(X3D x3D, File file) {
        x3D.toFileVRML97(file.getAbsolutePath());
    }
}
