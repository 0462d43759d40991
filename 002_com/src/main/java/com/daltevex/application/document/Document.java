package com.daltevex.application.document;

/**
 * A document of a document-based application: a named resource shown in views.
 */
public interface Document {

    /**
     * Returns the name of the document, e.g. its file name.
     *
     * @return the name
     */
    String getName();

    /**
     * Returns the URL the document was opened from.
     *
     * @return the URL as text
     */
    String getURL();

    /**
     * Saves the document.
     */
    void save();
}
