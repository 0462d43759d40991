package com.daltevex.crossplatform;

import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.timer.CPTimer;
import com.daltevex.timer.CPTimerListener;

/**
 * Creates the platform objects that the cross-platform code needs: timers, colours and fonts.
 *
 * @param <Component> the native component type
 * @param <Font>      the native font type
 * @param <Image>     the native image type
 * @param <Color>     the native colour type
 */
public interface CPFactory<Component, Font, Image, Color> extends CPColorFactory<Color>, CPFontFactory<Font> {

    /**
     * Creates a stopped one-shot timer: after each {@link CPTimer#restart()} it calls its listeners once, on the
     * user interface thread, when the delay has passed.
     *
     * @param name    name of the timer, for debugging
     * @param delay   delay in milliseconds between a restart and the call of the listeners
     * @param repeats whether a restart while a call is pending starts the delay again (true, so a burst of
     *                restarts ends in one call after the last), or leaves the pending call at its time (false)
     */
    CPTimer createTimer(String name, int delay, boolean repeats);

    /**
     * Creates a stopped timer, as {@link #createTimer(String, int, boolean)}, with a listener.
     */
    default CPTimer createTimer(String name, int delay, boolean repeats, CPTimerListener listener) {
        CPTimer timer = createTimer(name, delay, repeats);
        timer.addTimerListener(listener);
        return timer;
    }
}
