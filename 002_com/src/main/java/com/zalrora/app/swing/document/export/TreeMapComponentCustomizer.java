/*
 * Prepares a treemap component before it is exported or copied, and undoes the change afterwards.
 * If the settings fix the dimension, configure swaps in a fresh view at that size. It then turns
 * off progressive rendering, waits until the view is ready, and returns the component to render.
 * The settings' progressive mode is saved in a field and written back by restore, so configure
 * must run before restore, and one instance should handle one export at a time.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.util.swing.export.ComponentCustomizer;
import com.daltevex.util.swing.print.CopyAction;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.TreeMapView;
import com.zalrora.swing.SwingTreeMapView;

import java.awt.Component;

/**
 * Customize treemaps for production, and revert customization after production.
 *
 */
public class TreeMapComponentCustomizer implements ComponentCustomizer, CopyAction.CopyCustomizer {
    /**
     * Mode saved by configure for restore to put back; it is null until configure has handled a
     * treemap component.
     */
    TreeMapView.Progressive progressive = null;

    @Override
    public Component configure(Component component) {
        if (component instanceof SwingTreeMapView.NativeComponent) {
            SwingTreeMapView treeMapView = ((SwingTreeMapView.NativeComponent) component).getTreeMapView();
            TreeMapModel treeMapModel = treeMapView.getModel();
            TreeMapSettings settings = treeMapModel.getSettings();

            if (settings.getDimensionFixed()) {
                // The separate view is sized to the fixed dimension and shares the model and
                // rendering hints, so the on-screen view keeps its own size.
                treeMapView = new SwingTreeMapView();
                treeMapView.setRenderingHints(((SwingTreeMapView.NativeComponent) component).getTreeMapView().getRenderingHints());
                treeMapView.setSize(settings.getDimension());
                treeMapView.setModel(treeMapModel);
                component = treeMapView.getNativeComponent();
            }

            progressive = settings.getProgressive();
            // Rendering is switched to non-progressive so that the view can be fully drawn in one
            // go for the export.
            treeMapView.setProgressive(TreeMapView.Progressive.Disabled);

            // Blocks until the view is ready, so the output is taken from a finished rendering.
            treeMapView.waitUntilReady();
        }

        return component;
    }

    @Override
    public void restore(Component component) {
        // The component given here may be the substituted view; since it shares the model, it
        // reaches the same settings either way.
        if (component instanceof SwingTreeMapView.NativeComponent) {
            TreeMapView treeMapView = ((SwingTreeMapView.NativeComponent) component).getTreeMapView();
            TreeMapModel treeMapModel = treeMapView.getModel();
            TreeMapSettings settings = treeMapModel.getSettings();

            settings.setProgressive(progressive);
        }
    }
}
