package com.daltevex.application.document;

/**
 * What a document-based application keeps of a document besides its content: its name and the URL
 * it was opened from.
 */
public class DocumentState {
    private final String name;
    private final String url;

    /**
     * @param name name of the document
     * @param url  URL of the document
     */
    public DocumentState(String name, String url) {
        this.name = name;
        this.url = url;
    }

    /**
     * @return the name of the document, e.g. its file name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the URL the document was opened from
     */
    public String getURL() {
        return url;
    }
}
