package com.daltevex.application.document;

import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.CPMenuBar;
import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.application.window.CPWindow;

/**
 * A view showing a document in a window of a document-based application. A window without a
 * document has a view too, whose document is <code>null</code>.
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

    /**
     * Prepares the view after its construction.
     */
    void init();

    /**
     * @return the local properties of the view
     */
    DocumentBasedApplicationProperties getProperties();

    /**
     * @return the component showing the view
     */
    Component getNativeComponent();

    /**
     * Adapts the window showing the view.
     *
     * @param window the window
     */
    void customizeWindow(CPWindow<?, Component> window);

    /**
     * Adds the view's menus after the File menu.
     *
     * @param menuBar the menu bar of the window
     */
    void customizeMenuBar(CPMenuBar<Component> menuBar);

    /**
     * Adds the view's ways of opening documents to the File menu.
     *
     * @param fileMenu the File menu
     */
    void customizeFileOpen(CPMenu<Component> fileMenu);

    /**
     * Adds the view's ways of saving and exporting to the File menu.
     *
     * @param fileMenu the File menu
     */
    void customizeFileSave(CPMenu<Component> fileMenu);

    /**
     * Adds the view's status to the status bar of the window.
     *
     * @param statusBar the status bar
     */
    void customizeStatusBar(CPStatusBar<Component> statusBar);

    /**
     * Releases the view when its window closes.
     */
    void close();
}
