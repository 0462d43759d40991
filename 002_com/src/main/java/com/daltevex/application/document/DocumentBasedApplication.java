package com.daltevex.application.document;

/**
 * An application whose windows show documents through views.
 *
 * @param <Window>    application window type
 * @param <Component> GUI component type
 * @param <F>         file type
 * @param <D>         document type
 * @param <V>         view type
 */
public interface DocumentBasedApplication<Window, Component, F, D extends Document, V extends View<Component, D>> {

    /**
     * Mode of the application: expert mode shows more views and formats.
     */
    enum Mode {
        Normal,
        Expert
    }

    /**
     * Receives the result of a task run by the application.
     *
     * @param <A> argument type
     * @param <R> result type
     */
    interface Callback<A, R> {
        /**
         * Called with the finished task.
         *
         * @param arg the task or its result
         * @return a result, may be <code>null</code>
         */
        R execute(A arg);
    }

    /**
     * Creates a new empty document.
     *
     * @return the document, or <code>null</code> when the application has none
     */
    D newDocument();
}
