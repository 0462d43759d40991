package com.daltevex.util.swing.export.format;

/**
 * Content provider that returns the content it was given.
 *
 * @param <T> type of the content
 */
public class DefaultContentProvider<T> implements ContentProvider<T> {

    private final T content;

    public DefaultContentProvider(T content) {
        this.content = content;
    }

    @Override
    public T getContent() {
        return content;
    }
}
