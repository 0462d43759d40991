package com.daltevex.application.document;

/**
 * A document holding its name and URL; subclasses say how it is saved.
 */
public abstract class AbstractDocument implements Document {
    private final String name;
    private final String url;

    /**
     * Creates a document.
     *
     * @param name name of the document
     * @param url  URL of the document
     */
    public AbstractDocument(String name, String url) {
        this.name = name;
        this.url = url;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getURL() {
        return url;
    }
}
