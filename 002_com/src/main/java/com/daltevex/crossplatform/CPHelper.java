package com.daltevex.crossplatform;

/**
 * Platform services that are not factories.
 */
public interface CPHelper {

    /**
     * Runs the code on the user interface thread, after the events pending there.
     */
    void invokeLater(Runnable runnable);
}
