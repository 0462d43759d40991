package com.daltevex.helper;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.IdentityHashMap;
import java.util.Map;

import javax.swing.JComponent;

/**
 * Registers action listeners weakly: the source holds only a wrapper that reaches the listener through a weak
 * reference, while this object (kept by the listener's owner) and a source that is a component (as a client
 * property) hold the listener. When neither holds it any more, the wrapper removes itself from the source at the
 * next event.
 */
public class WeakActionListeners {
    private final Map<ActionListener, ActionListener> wrappers = new IdentityHashMap<>();

    /**
     * Returns the wrapper to register on the source (an object with removeActionListener(ActionListener)).
     */
    public ActionListener create(ActionListener listener, Object source) {
        ActionListener wrapper = new WeakActionListener(listener, source);
        wrappers.put(listener, wrapper);
        if (source instanceof JComponent) {
            ((JComponent) source).putClientProperty(wrapper, listener);
        }
        return wrapper;
    }

    /**
     * Forgets the listener; returns the wrapper that was created for it (to unregister it), or null.
     */
    public ActionListener remove(ActionListener listener) {
        return wrappers.remove(listener);
    }

    private static final class WeakActionListener implements ActionListener {
        private final WeakReference<ActionListener> listener;
        private final WeakReference<Object> source;

        WeakActionListener(ActionListener listener, Object source) {
            this.listener = new WeakReference<>(listener);
            this.source = new WeakReference<>(source);
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            ActionListener target = listener.get();
            if (target != null) {
                target.actionPerformed(e);
            } else {
                Object owner = source.get();
                if (owner != null) {
                    try {
                        owner.getClass().getMethod("removeActionListener", ActionListener.class).invoke(owner, this);
                    } catch (ReflectiveOperationException ignored) {
                        // the source cannot unregister listeners: the wrapper stays, doing nothing
                    }
                }
            }
        }
    }
}
