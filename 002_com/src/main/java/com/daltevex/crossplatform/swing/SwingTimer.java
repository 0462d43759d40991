package com.daltevex.crossplatform.swing;

import com.daltevex.timer.CPTimer;
import com.daltevex.timer.CPTimerListener;

import javax.swing.Timer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A timer of Swing: a one-shot {@link Timer} calling the listeners on the event dispatch thread.
 */
public class SwingTimer implements CPTimer {
    private final String name;
    private final boolean pushBack;
    private final Timer timer;
    private final List<CPTimerListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param name     name of the timer, for debugging
     * @param delay    delay in milliseconds
     * @param pushBack whether a restart while a call is pending starts the delay again
     */
    public SwingTimer(String name, int delay, boolean pushBack) {
        this.name = name;
        this.pushBack = pushBack;
        timer = new Timer(delay, e -> {
            for (CPTimerListener listener : listeners) {
                listener.timerTriggered();
            }
        });
        timer.setRepeats(false);
    }

    @Override
    public synchronized void restart() {
        if (pushBack || !timer.isRunning()) {
            timer.restart();
        }
    }

    @Override
    public void addTimerListener(CPTimerListener listener) {
        listeners.add(listener);
    }

    @Override
    public String toString() {
        return "SwingTimer[" + name + "]";
    }
}
