package com.daltevex.application.document;

/**
 * A document holding its name and URL in its state; subclasses say how it is saved.
 */
public abstract class AbstractDocument implements Document {
    private final DocumentState documentState;

    /**
     * Creates a document.
     *
     * @param name name of the document
     * @param url  URL of the document
     */
    public AbstractDocument(String name, String url) {
        this.documentState = new DocumentState(name, url);
    }

    /**
     * @return the name and URL of the document
     */
    public DocumentState getDocumentState() {
        return documentState;
    }

    @Override
    public String getName() {
        return documentState.getName();
    }

    @Override
    public String getURL() {
        return documentState.getURL();
    }
}
