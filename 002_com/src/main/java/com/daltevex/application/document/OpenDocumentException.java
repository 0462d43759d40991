package com.daltevex.application.document;

/**
 * Thrown when a document cannot be opened.
 */
public class OpenDocumentException extends Exception {

    /**
     * @param message the message shown to the user
     * @param cause   the cause
     */
    public OpenDocumentException(String message, Throwable cause) {
        super(message, cause);
    }
}
