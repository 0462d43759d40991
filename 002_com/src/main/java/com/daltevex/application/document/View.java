package com.daltevex.application.document;

/**
 * A view showing a document in a document-based application.
 *
 * @param <Component> GUI component type
 * @param <D>         document type
 */
public interface View<Component, D extends Document> {

    /**
     * Returns the document shown by this view.
     *
     * @return the document, or <code>null</code>
     */
    D getDocument();

    /**
     * Shows a document in this view.
     *
     * @param document the document
     */
    void setDocument(D document);
}
