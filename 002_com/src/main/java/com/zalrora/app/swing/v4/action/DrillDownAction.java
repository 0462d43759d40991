/*
 * Swing action, bound to the Down arrow, that moves a tree map's current root down to a node under
 * the mouse pointer. It walks the model breadth-first from the current root and tests each node's
 * rendered shape against the pointer. Inner nodes that contain the pointer are collected, and the
 * second one becomes the new root. If a childless node is hit first, the whole tree's root is
 * shown instead. The zoom is reset to the full X and Y ranges before either root change.
 */
package com.zalrora.app.swing.v4.action;

import com.daltevex.common.interval.BoundedInterval;
import com.daltevex.geom.Point2D;
import com.daltevex.geom.Shape;
import com.daltevex.resources.ResourcesModel;
import com.zalrora.TreeMapModel;
import com.zalrora.swing.SwingTreeMapView;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class DrillDownAction<N, Row, Column> extends AbstractAction {

    private final SwingTreeMapView<N, Row, Column> view;

    public DrillDownAction(SwingTreeMapView<N, Row, Column> view) {
        this(view, null);
    }

    private DrillDownAction(SwingTreeMapView<N, Row, Column> view, ResourcesModel resourcesModel) {
        super("Drill Down");

        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));

        if (resourcesModel != null) {
            URL url = resourcesModel.getUrl("Down16.gif");
            if (url != null) {
                putValue(SMALL_ICON, new ImageIcon(url));
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TreeMapModel<N, Row, Column, ?, ?> model = view.getModel();

        final N root = model.getCurrentRoot();
        // The selection is cleared before the pointer check, so it is reset even when the action
        // ends early.
        model.getProbing().clearSelection();

        // getMousePosition is null when the pointer is outside the component, for example when the
        // key is pressed with the mouse elsewhere; nothing else changes then.
        Point location = view.getNativeComponent().getMousePosition();
        if (location == null) {
            return;
        }

        List<N> nodesUnderPointer = new ArrayList<N>();
        for (N treeMapNode : model.breadthFirstIterator(root)) {
            final Shape renderedShape = view.getRenderedShape(treeMapNode);
            if (renderedShape != null && renderedShape.contains(new Point2D.Double(location.x, location.y))) {
                // A leaf under the pointer has nothing deeper to show, so the view zooms out and
                // the top of the whole tree becomes the current root.
                if (model.hasNoChildren(treeMapNode)) {
                    BoundedInterval xRange = view.getXRangeModel();
                    BoundedInterval yRange = view.getYRangeModel();
                    view.zoom(false, xRange.getMinimum(), xRange.getMaximum(), yRange.getMinimum(), yRange.getMaximum());
                    ((TreeMapModel)model).setCurrentRoot(model.getRoot());
                    return;
                } else {
                    nodesUnderPointer.add(treeMapNode);
                    // Example: root R holds A, which holds leaf L under the pointer; breadth-first
                    // yields R and then A, so index 1 is A and the view drills into A before L is
                    // reached.
                    if (nodesUnderPointer.size() > 1) {
                        BoundedInterval xRange = view.getXRangeModel();
                        BoundedInterval yRange = view.getYRangeModel();
                        view.zoom(false, xRange.getMinimum(), xRange.getMaximum(), yRange.getMinimum(), yRange.getMaximum());
                        model.setCurrentRoot(nodesUnderPointer.get(1));
                        return;
                    }
                }
            }
        }
    }
}
