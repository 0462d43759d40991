package com.zalrora.app.document;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.document.DocumentBasedApplication;

/**
 * An application with TreeMap.
 *
 * @param <Window>       application window specific
 * @param <Component>    GUI specific
 * @param <F>            frame type for <code>Component</code>, e.g., <code>JInternalFrame</code> for Swing
 * @param <D>            document type
 */
public interface TreeMapApplication<Window, Component, F, D extends TreeMapDocument> extends DocumentBasedApplication<Window, Component, F, D, TreeMapView<Component, D>> {

    /**
     * Returns the application model, i.e., <code>ApplicationModelFactory#TREEMAP</code>.
     *
     * @return application model, <code>TREEMAP</code>
     */
    default ApplicationModel getApplicationModel() {
        return ApplicationModelFactory.TREEMAP;
    }

    /**
     * Creates a new TreeMap document. Always returns <code>null</code>.
     *
     * @return <code>null</code>
     */
    @Override
    default D newDocument() {
        return null;
    }

}
