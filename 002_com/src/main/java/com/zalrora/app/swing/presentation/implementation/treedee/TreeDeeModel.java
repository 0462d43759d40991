package com.zalrora.app.swing.presentation.implementation.treedee;

import com.zalrora.TreeMapEvent;
import com.zalrora.TreeMapListener;
import com.zalrora.TreeMapModel;

import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.SwingUtilities;

/**
 * The model of a three-dimensional treemap view: the treemap model it draws. Tells its listeners,
 * on the event dispatch thread, when the treemap model is set and after every change of the tree,
 * its layout or its colours.
 *
 * @param <N>      node type
 * @param <Row>    row type of the data frame
 * @param <Column> column type of the data frame
 */
public class TreeDeeModel<N, Row, Column> {

    private final List<ThreeDeeListener> listeners = new CopyOnWriteArrayList<>();
    private TreeMapModel<N, Row, Column, Color, Font> treeMapModel;

    private final TreeMapListener treeMapListener = new TreeMapListener() {
        @Override
        public void treeMapChanged(TreeMapEvent event) {
            // Events come on the model's worker thread; the views read the model on the EDT.
            SwingUtilities.invokeLater(TreeDeeModel.this::fireModelChanged);
        }

        @Override
        public void tableModelChanged() {
        }
    };

    /**
     * Returns the treemap model drawn, or null.
     */
    public TreeMapModel<N, Row, Column, Color, Font> getTreeMapModel() {
        return treeMapModel;
    }

    /**
     * Sets the treemap model to draw and tells the listeners.
     */
    public void setTreeMapModel(TreeMapModel<N, Row, Column, Color, Font> treeMapModel) {
        if (this.treeMapModel != null) {
            this.treeMapModel.removeListener(treeMapListener);
        }
        this.treeMapModel = treeMapModel;
        if (treeMapModel != null) {
            treeMapModel.addListener(treeMapListener);
        }
        if (SwingUtilities.isEventDispatchThread()) {
            fireModelChanged();
        } else {
            SwingUtilities.invokeLater(this::fireModelChanged);
        }
    }

    public void addListener(ThreeDeeListener listener) {
        listeners.add(listener);
    }

    private void fireModelChanged() {
        for (ThreeDeeListener listener : listeners) {
            listener.modelChanged();
        }
    }
}
