/*
 * Zooms a treemap view by moving its horizontal and vertical range models to new bounds. The move
 * is either animated over 700 ms through bounded interval timing targets or made at once when no
 * animator is returned.
 */
package com.zalrora.app.swing.v4.view;

import com.daltevex.license.LicenseModel;
import com.daltevex.timing.TimingHelper;
import com.zalrora.swing.SwingTreeMapView;

import org.jdesktop.core.animation.timing.Animator;

public class SwingMTreeMapView<N, Row, Column> extends SwingTreeMapView<N, Row, Column> {

    private Animator animator;

    @SuppressWarnings({"UnusedDeclaration"})
    public void setLicenseModel(LicenseModel licenseModel) {

    }

    @Override
    public void zoom(boolean animate, double x1, double x2, double y1, double y2) {

        // Passes the previous animator back to the helper; a null result makes both ranges jump
        // straight to their targets.
        animator = TimingHelper.getAnimator(animator, animate ? 700L : 0L, true);

        if (animator != null) {
            animator.addTarget(new BoundedIntervalTimingTarget(getXRangeModel(), x1, x2));
        } else {
            getXRangeModel().setValue(x1, x2 - x1);
        }

        if (animator != null) {
            animator.addTarget(new BoundedIntervalTimingTarget(getYRangeModel(), y1, y2));
        } else {
            getYRangeModel().setValue(y1, y2 - y1);
        }

        if (animator != null) {
            // Starts only after both targets are added, so the x and y ranges advance on the same
            // timing events.
            animator.start();
        }
    }

}
