package com.zalrora.app.document;

import com.daltevex.application.document.View;

/**
 * Interface of a <i>view</i> in the document-based App.
 *
 * @param <Component> GUI component type
 * @param <D>         document type associated with the view
 */
public interface TreeMapView<Component, D extends TreeMapDocument> extends View<Component, D> {
    /**
     * Returns the active component.
     *
     * @return the active component
     */
    default Component getActive() {
        return null;
    }

    /**
     * Shows the about box.
     */
    default void showAbout() {

    }

    void waitUntilReady();
}
