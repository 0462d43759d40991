/*
 * Carries the changed colour map to its listeners, with getSource already typed as ColorMap.
 */
package com.daltevex.colormap;

import java.util.EventObject;

/**
 * Tells that a colour map changed.
 */
public class ColorMapEvent extends EventObject {

    public ColorMapEvent(ColorMap<?> source) {
        super(source);
    }

    @Override
    public ColorMap<?> getSource() {
        return (ColorMap<?>) super.getSource();
    }
}
