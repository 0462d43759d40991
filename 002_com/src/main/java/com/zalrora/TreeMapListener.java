package com.zalrora;

/**
 * Listens to the changes of a treemap model. Events may arrive off the event thread.
 */
public interface TreeMapListener {

    /**
     * Called after the tree, its layout or its colours changed.
     */
    void treeMapChanged(TreeMapEvent event);

    /**
     * Called after the columns of the data frame changed.
     */
    void tableModelChanged();
}
