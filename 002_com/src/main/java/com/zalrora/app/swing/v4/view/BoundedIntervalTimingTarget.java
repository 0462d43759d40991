/*
 * Drives a mutable bounded interval toward a target start and end as an animation runs. It
 * rewrites the interval's start and extent on every timing event, then snaps it to the exact
 * target when the animation ends.
 */
package com.zalrora.app.swing.v4.view;

import com.daltevex.common.interval.MutableBoundedInterval;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingTarget;

public class BoundedIntervalTimingTarget implements TimingTarget {

    private MutableBoundedInterval from;
    private double toRangeMin;
    private double toRangeMax;

    public BoundedIntervalTimingTarget(MutableBoundedInterval from, double toRangeMin, double toRangeMax) {
        this.from = from;
        this.toRangeMin = toRangeMin;
        this.toRangeMax = toRangeMax;
    }

    public void timingEvent(Animator source, double v) {
        // Skips the update once both the start and the end (start plus extent) already equal the
        // target.
        if (from.getStart() != toRangeMin || from.getStart() + from.getExtent() != toRangeMax) {
            // Interpolates from the interval's current value, which earlier events have already
            // moved, so steps shrink as the interval nears the target: with start 0, target 10 and
            // v 0.5 the start becomes 5, then v 0.6 gives 5 + 5 × 0.6 = 8.
            double min = inter(from.getStart(), toRangeMin, v);
            double max = inter(from.getStart() + from.getExtent(), toRangeMax, v);

            setWorld(min, max);
        }
    }

    /**
     * Interpolates a double value between f and t.
     *
     * @param f source
     * @param t target
     * @param v factor between 0 to 1
     * @return The interpolated value.
     */
    private static double inter(double f, double t, double v) {
        return f + (t - f) * v;
    }

    public void begin(Animator source) {
        if (from.getStart() == toRangeMin && from.getStart() + from.getExtent() != toRangeMax) {
        }
    }

    public void end(Animator source) {
        // Sets the exact target, since interpolating from moving values need not land on it.
        setWorld(toRangeMin, toRangeMax);
    }

    public void repeat(Animator source) {
        // ignore
    }

    public void reverse(Animator source) {
        // ignore
    }

    private void setWorld(double min, double max) {
        // Stores the end as an extent, so min 4 and max 10 become start 4, extent 6.
        from.setValue(min, max - min);
    }

}
