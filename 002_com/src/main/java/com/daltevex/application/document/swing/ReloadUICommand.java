package com.daltevex.application.document.swing;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.View;
import com.daltevex.common.command.AbstractUICommand;

import java.io.File;

import javax.swing.JComponent;

/**
 * Reads the document of a view again, from a file or else from the document's URL, and shows it in
 * the view's window. Disabled when the view has no document.
 *
 * @param <D> document type
 * @param <V> view type
 */
public class ReloadUICommand<D extends Document, V extends View<JComponent, D>> extends AbstractUICommand {
    private final SwingSDIDocumentBasedApplication<D, V> application;
    private final V view;
    private final File file;

    /**
     * @param application the application
     * @param view        the view
     * @param file        the file to read, or null to read the document's URL
     */
    public ReloadUICommand(SwingSDIDocumentBasedApplication<D, V> application, V view, File file) {
        super("Reload");
        this.application = application;
        this.view = view;
        this.file = file;
        enabledProperty().setValue(view.getDocument() != null);
    }

    @Override
    public void execute(Object source) {
        application.reload(view, file);
    }
}
