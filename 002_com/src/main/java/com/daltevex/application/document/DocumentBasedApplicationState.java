package com.daltevex.application.document;

import com.daltevex.application.window.CPWindow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The state of a document-based application: its windows with their views, and the recently opened
 * documents.
 *
 * @param <Window>    window type
 * @param <Component> GUI component type
 * @param <D>         document type
 * @param <V>         view type
 */
public class DocumentBasedApplicationState<Window, Component, D extends Document, V extends View<Component, D>> {

    /** Number of recent documents kept. */
    public static final int MAXIMUM_RECENT = 10;

    /**
     * Listens to the application state.
     */
    public interface Listener {
        /**
         * Called when the application is about to exit.
         */
        void closing();

        /**
         * Called after the list of recent documents changed.
         */
        void recentChanged();
    }

    private final Map<CPWindow<Window, Component>, V> views = new LinkedHashMap<>();
    private final List<String> recentURLs = new ArrayList<>();
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    /**
     * @param recentURLs the recent documents, newest first; may be null
     */
    public DocumentBasedApplicationState(String[] recentURLs) {
        if (recentURLs != null) {
            for (String url : recentURLs) {
                if (url != null && !this.recentURLs.contains(url) && this.recentURLs.size() < MAXIMUM_RECENT) {
                    this.recentURLs.add(url);
                }
            }
        }
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    /**
     * @return the URLs of the recent documents, newest first
     */
    public synchronized String[] getRecentURLs() {
        return recentURLs.toArray(new String[0]);
    }

    /**
     * Puts a document first in the recent documents, and drops the oldest beyond {@link #MAXIMUM_RECENT}.
     *
     * @param url the URL of the document
     */
    public void addRecentURL(String url) {
        synchronized (this) {
            recentURLs.remove(url);
            recentURLs.add(0, url);
            while (recentURLs.size() > MAXIMUM_RECENT) {
                recentURLs.remove(recentURLs.size() - 1);
            }
        }
        for (Listener listener : listeners) {
            listener.recentChanged();
        }
    }

    /**
     * Tells the listeners that the application is about to exit.
     */
    public void fireClosing() {
        for (Listener listener : listeners) {
            listener.closing();
        }
    }

    /**
     * Sets the view shown by a window, adding the window when it is new.
     *
     * @param window the window
     * @param view   the view
     */
    public synchronized void setView(CPWindow<Window, Component> window, V view) {
        views.put(window, view);
    }

    /**
     * Removes a closed window.
     *
     * @param window the window
     */
    public synchronized void remove(CPWindow<Window, Component> window) {
        views.remove(window);
    }

    /**
     * @param window a window
     * @return the view of the window, or null for an unknown or null window
     */
    public synchronized V getView(CPWindow<Window, Component> window) {
        return window != null ? views.get(window) : null;
    }

    /**
     * @param view a view
     * @return the window showing the view, or null
     */
    public synchronized CPWindow<Window, Component> getWindow(View<Component, ?> view) {
        for (Map.Entry<CPWindow<Window, Component>, V> entry : views.entrySet()) {
            if (entry.getValue() == view) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * @return the open windows, oldest first
     */
    public synchronized List<CPWindow<Window, Component>> getWindows() {
        return new ArrayList<>(views.keySet());
    }
}
