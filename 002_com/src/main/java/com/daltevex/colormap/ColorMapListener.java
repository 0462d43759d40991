package com.daltevex.colormap;

/**
 * Listener of the changes of a colour map.
 */
public interface ColorMapListener {

    /**
     * Called after the colour map changed.
     */
    void colorMapChanged(ColorMapEvent event);
}
