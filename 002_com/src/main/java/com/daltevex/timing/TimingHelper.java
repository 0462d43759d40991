package com.daltevex.timing;

import java.util.concurrent.TimeUnit;

import javax.swing.Timer;

import org.jdesktop.core.animation.timing.Animator;
import org.jdesktop.core.animation.timing.TimingSource;
import org.jdesktop.core.animation.timing.interpolators.AccelerationInterpolator;
import org.jdesktop.core.animation.timing.interpolators.LinearInterpolator;

/**
 * Creates the animators of the Swing components. Their timing events come on the Swing event thread.
 */
public final class TimingHelper {

    /**
     * Milliseconds between two timing events.
     */
    private static final int PERIOD = 15;

    private TimingHelper() {
    }

    /**
     * Stops the previous animation, if any, and returns a new animator without targets, or null when no
     * animation is wanted.
     *
     * @param previous   the animator returned last time, or null
     * @param duration   length of the animation in milliseconds; 0 for none
     * @param accelerate whether the animation speeds up at its start and slows down at its end (else linear)
     * @return the animator to add targets to and start, or null when the duration is 0
     */
    public static Animator getAnimator(Animator previous, long duration, boolean accelerate) {
        if (previous != null && previous.isRunning()) {
            previous.cancel();
        }
        if (duration <= 0) {
            return null;
        }
        TimingSource timingSource = new SwingTimerTimingSource();
        timingSource.init();
        return new Animator.Builder(timingSource)
                .setDisposeTimingSource(true)
                .setDuration(duration, TimeUnit.MILLISECONDS)
                .setInterpolator(accelerate ? new AccelerationInterpolator(0.3, 0.3) : LinearInterpolator.getInstance())
                .build();
    }

    /**
     * A timing source ticking on the Swing event thread; one per animator, which disposes of it when it stops.
     */
    private static final class SwingTimerTimingSource extends TimingSource {
        private final Timer timer = new Timer(PERIOD, e -> runPerTick());
        private boolean disposed;

        @Override
        public void init() {
            timer.start();
        }

        @Override
        public void dispose() {
            timer.stop();
            disposed = true;
        }

        @Override
        public boolean isDisposed() {
            return disposed;
        }
    }
}
