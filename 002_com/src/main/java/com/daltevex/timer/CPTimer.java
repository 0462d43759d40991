package com.daltevex.timer;

/**
 * A cross-platform timer that calls its listeners on the user interface thread after a delay.
 * Restarting a pending timer pushes the call back, so a burst of restarts ends in one call.
 */
public interface CPTimer {

    /**
     * Starts the timer, or starts its delay again when it is already pending.
     */
    void restart();

    /**
     * @param listener listener called when the timer fires
     */
    void addTimerListener(CPTimerListener listener);
}
