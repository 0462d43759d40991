package com.daltevex.data.typemap;

/**
 * Thrown when a text cannot be turned into a value of the wanted type.
 */
public class InvalidValueException extends Exception {
    private static final long serialVersionUID = 1L;

    /**
     * @param message what could not be read
     */
    public InvalidValueException(String message) {
        super(message);
    }

    /**
     * @param message what could not be read
     * @param cause   the parse error
     */
    public InvalidValueException(String message, Throwable cause) {
        super(message, cause);
    }
}
