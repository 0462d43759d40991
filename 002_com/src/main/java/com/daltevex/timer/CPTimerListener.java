package com.daltevex.timer;

/**
 * Listener of a timer.
 */
public interface CPTimerListener {

    /**
     * Called on the user interface thread when the timer fires.
     */
    void timerTriggered();
}
