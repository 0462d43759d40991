package com.daltevex.filter;

import java.util.EventListener;

/**
 * Listener notified when the items a filter filters change.
 *
 * @param <T> item type
 */
public interface FilterListener<T> extends EventListener {

    /**
     * @param event the event
     */
    void filterChanged(FilterEvent<T> event);
}
