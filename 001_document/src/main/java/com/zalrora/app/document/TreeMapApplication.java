package com.zalrora.app.document;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.document.DocumentBasedApplication;

public interface TreeMapApplication<Window, Component, F, D extends TreeMapDocument> extends DocumentBasedApplication<Window, Component, F, D, TreeMapView<Component, D>> {


    @Override
    default ApplicationModel getApplicationModel() {
        return ApplicationModelFactory.TREEMAP_APP;
    }

    @Override
    default D newDocument() {
        return null;
    }

}
