/*
 * Holds what a save needs, namely the treemap application, the view whose document is saved, the
 * target path and the file type, all fixed at construction, so the save can run through the
 * Command interface.
 */
package com.zalrora.app.java.document;

import com.daltevex.common.command.Command;
import com.daltevex.common.file.FileType;
import com.zalrora.app.document.TreeMapApplication;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.TreeMapView;

import java.nio.file.Path;

/**
 * The "Save" command.
 *
 */
public class SaveCommand<Component, Color, Font> implements Command {

    private final TreeMapApplication treeMapApplication;
    private final TreeMapView<Component, TreeMapDocument> view;
    private final Path path;
    private final FileType fileType;

    /**
     * Path and file type are stored as given; the constructor does no checking, so null values are
     * kept as they are.
     */
    public SaveCommand(TreeMapApplication treeMapApplication, TreeMapView<Component, TreeMapDocument> view, final Path path, final FileType fileType) {
        this.treeMapApplication = treeMapApplication;
        this.view = view;
        this.path = path;
        this.fileType = fileType;
    }

    @Override
    public void execute() {
    }

}
