package com.daltevex.application.document;

import com.daltevex.application.window.CPWindow;

/**
 * Opens a document, for {@link DocumentBasedApplication#openAndShowDocument}.
 *
 * @param <Window>    window type
 * @param <Component> GUI component type
 * @param <D>         document type
 */
public interface DocumentOpener<Window, Component, D extends Document> {

    /**
     * Opens the document; called on a background thread.
     *
     * @param window the window from which the document is opened
     * @return the document
     * @throws OpenDocumentException when the document cannot be opened
     */
    D openDocument(CPWindow<Window, Component> window) throws OpenDocumentException;
}
