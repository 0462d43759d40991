package com.daltevex.application.document;

import com.daltevex.application.window.CPWindow;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;
import com.daltevex.common.file.FileType;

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

    /**
     * Opens a document from a local file.
     *
     * @param file    the file
     * @param content the content of the file when already read, or <code>null</code>
     * @param window  the window from which it is opened, parent of the dialogs the reader shows
     * @return the document
     * @throws OpenDocumentException when the file cannot be read
     */
    D openLocalDocument(F file, String content, Window window) throws OpenDocumentException;

    /**
     * Opens a document from a URL.
     *
     * @param name    the name of the document
     * @param url     the URL
     * @param content the content when already read, or <code>null</code>
     * @return the document
     * @throws OpenDocumentException when the URL cannot be read
     */
    D openRemoteDocument(String name, String url, String content) throws OpenDocumentException;

    /**
     * Creates the view of a document in a window.
     *
     * @param window   the window
     * @param document the document, or <code>null</code> for a window without document
     * @return the initialized view showing the document
     */
    V createView(Window window, D document);

    /**
     * @param view the view
     * @return the command reloading the view's document
     */
    UICommand getReloadCommand(V view);

    /**
     * Stores the state of the view in its document; called before the document is written.
     *
     * @param view the view
     */
    void saveView(V view);

    /**
     * Writes the document of the view to a file.
     *
     * @param view     the view
     * @param file     the file
     * @param fileType the format chosen by the user
     * @throws java.io.UncheckedIOException when the file cannot be written
     */
    void saveView(V view, F file, FileType fileType);

    /**
     * Opens a document on a background thread and shows it: in the window when it shows no document,
     * otherwise in a new window. An error is reported to the user.
     *
     * @param window   the window from which the document is opened
     * @param opener   opens the document
     * @param callback called with the shown document, may be <code>null</code>
     */
    void openAndShowDocument(CPWindow<Window, Component> window, DocumentOpener<Window, Component, D> opener, Callback<D, ?> callback);

    /**
     * @return the windows, views and recent documents of the application
     */
    DocumentBasedApplicationState<Window, Component, D, V> getApplicationState();

    /**
     * Runs a command on a background thread, then the callback with the command on that thread.
     *
     * @param command  the command
     * @param callback the callback, may be <code>null</code>
     * @param <C>      command type
     */
    <C extends Command> void runAsyncBackground(C command, Callback<C, ?> callback);

    /**
     * Runs a command later on the user interface thread.
     *
     * @param command the command
     */
    void runAsyncUIThread(Command command);
}
