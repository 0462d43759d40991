package com.daltevex.molap.persistence;

import com.daltevex.persistence.Element;

/**
 * Describes, in a saved document, where the document's data is kept.
 *
 * @param <File> file type of the saved document
 */
public interface DataSourcePersistence<File> {

    /**
     * Creates the element that describes the data of a document saved to a file.
     *
     * @param file the document file, null when the data is saved inline (JSON)
     * @return the element, or null when there is nothing to describe
     */
    Element create(File file);
}
