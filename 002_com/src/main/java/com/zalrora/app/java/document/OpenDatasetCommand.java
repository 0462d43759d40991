/*
 * Opens a dataset by file name from a remote server as a treemap document. execute builds the
 * download address from the server and file name and leaves the loading to the application's
 * remote-document support when the opener runs.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;
import com.daltevex.util.file.FileHelper;
import com.zalrora.app.document.TreeMapApplication;
import com.zalrora.app.document.TreeMapDocument;

import java.net.URL;

/**
 * Open dataset command.
 *
 *
 */
public class OpenDatasetCommand<Window, Component> implements Command {

    private final TreeMapApplication<Window, Component, ?, TreeMapDocument> application;
    private final CPWindow<Window, Component> window;
    private final String server;
    private final String filename;

    public OpenDatasetCommand(TreeMapApplication application, CPWindow<Window, Component> window, String server, String filename) {
        this.application = application;
        this.server = server;
        this.filename = filename;
        this.window = window;
    }

    @Override
    public void execute() {
        DocumentOpener documentOpener = new DocumentOpener() {
            public Document openDocument(CPWindow window) throws OpenDocumentException {
                try {
                    // The server string must carry its own trailing separator, since only
                    // "rest/get/" is appended. For example, "my data.csv" becomes server +
                    // "rest/get/my%20data.csv". Only spaces are escaped, and a malformed result is
                    // reported through the catch below.
                    String url = new URL(server + "rest/get/" + filename.replaceAll(" ", "%20")).toExternalForm();
                    // The document is named by the file name with its suffix removed, and no
                    // content is passed, unlike OpenRemoteCommand.
                    TreeMapDocument document = application.openRemoteDocument(FileHelper.removeSuffix(filename), url, null);
                    return document;

                } catch (Exception ex) {
                    // Wrapping turns URL and loading failures into the exception type the opener
                    // contract declares.
                    throw new OpenDocumentException("Error", ex);
                }
            }
        };

        application.openAndShowDocument(window, documentOpener, null);
    }
}
