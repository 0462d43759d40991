/*
 * Swing action, bound to the Up arrow, that moves a tree map's current root one level up. It
 * clears the probing selection. Unless the current root is already the model's root, it then
 * resets the view's zoom to the full X and Y ranges and makes the current root's parent the new
 * root.
 */
package com.zalrora.app.swing.v4.action;

import com.daltevex.common.interval.BoundedInterval;
import com.daltevex.resources.ResourcesModel;
import com.zalrora.TreeMapModel;
import com.zalrora.swing.SwingTreeMapView;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

public class DrillUpAction<N, Row, Column> extends AbstractAction {

    private final SwingTreeMapView<N, Row, Column> view;

    public DrillUpAction(SwingTreeMapView<N, Row, Column> view) {
        this(view, null);
    }

    private DrillUpAction(SwingTreeMapView<N, Row, Column> view, ResourcesModel resourcesModel) {
        super("Drill Up");

        this.view = view;

        putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));

        if (resourcesModel != null) {
            URL url = resourcesModel.getUrl("Up16.gif");
            if (url != null) {
                putValue(SMALL_ICON, new ImageIcon(url));
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        final TreeMapModel<N, Row, Column, ?, ?> model = view.getModel();
        model.getProbing().clearSelection();

        // At the top level only the selection is cleared, so pressing the key again there has no
        // further effect.
        if (!model.isRoot(model.getCurrentRoot())) {
            BoundedInterval xRange = view.getXRangeModel();
            BoundedInterval yRange = view.getYRangeModel();
            view.zoom(false, xRange.getMinimum(), xRange.getMaximum(), yRange.getMinimum(), yRange.getMaximum());
            final N root = model.getParent(model.getCurrentRoot());
            model.setCurrentRoot(root);
        }
    }
}
