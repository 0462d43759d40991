/*
 * Abstract panel for one filter that judges single objects and can be reset.
 */
package com.zalrora.app.swing.configuration;

import com.daltevex.crossplatform.swing.MJPanel;

public abstract class FilterPanel extends MJPanel {

    public abstract Boolean applyFilters(Object object);

    public abstract void reset();
}
