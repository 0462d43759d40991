package com.daltevex.util.logging;

import java.awt.Component;

/**
 * Shows an error reported through {@link SwingLogging}.
 */
public interface SwingLoggingOutput {

    /**
     * Shows the error.
     *
     * @param parent    the component over which it is shown, may be null
     * @param throwable the error
     */
    void output(Component parent, Throwable throwable);
}
