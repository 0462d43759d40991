package com.zalrora;

/**
 * A view that draws a treemap model. The drawing views come with their own issue; this holds what the settings
 * name.
 */
public interface TreeMapView {

    /**
     * Whether a view draws the treemap progressively (coarse first, finer as the layout goes on).
     */
    enum Progressive {
        Disabled, Enabled
    }
}
