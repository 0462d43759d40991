package com.zalrora.app.swing.presentation.implementation.treedee;

/**
 * Listens to a {@link TreeDeeModel}.
 */
public interface ThreeDeeListener {

    /**
     * Called on the event dispatch thread after the treemap model was set, or its tree, layout or
     * colours changed.
     */
    void modelChanged();
}
