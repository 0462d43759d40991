/*
 * Opens a remote resource as a document. The address serves as both the document's name and its
 * unique ID, any supplied content is passed along, and the application does the actual loading
 * when the opener runs.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.document.Document;
import com.daltevex.application.document.DocumentBasedApplication;
import com.daltevex.application.document.DocumentOpener;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;

/**
 * Open remote resource command.
 *
 *
 */
public class OpenRemoteCommand implements Command {

    private final DocumentBasedApplication application;
    private final CPWindow window;
    private final String url;
    private final String content;

    /**
     * The content is forwarded unchanged to openRemoteDocument together with the URL.
     */
    public OpenRemoteCommand(DocumentBasedApplication application, CPWindow window, String url, String content) {
        this.application = application;
        this.window = window;
        this.url = url;
        this.content = content;
    }

    @Override
    public void execute() {
        DocumentOpener documentOpener = new DocumentOpener() {
            public Document openDocument(CPWindow arg) throws OpenDocumentException {
                return application.openRemoteDocument(url, url, content);
            }
        };
        application.openAndShowDocument(window, documentOpener, null);
    }
}
