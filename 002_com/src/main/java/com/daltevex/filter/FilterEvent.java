package com.daltevex.filter;

import java.util.EventObject;

/**
 * Event sent by a filter when the items it filters change.
 *
 * @param <T> item type
 */
public class FilterEvent<T> extends EventObject {

    /**
     * @param source the filter that changed
     */
    public FilterEvent(MutableFilter<T> source) {
        super(source);
    }

    /**
     * @return the filter that changed
     */
    @Override
    @SuppressWarnings("unchecked")
    public MutableFilter<T> getSource() {
        return (MutableFilter<T>) super.getSource();
    }
}
