package com.daltevex.format.swing;

import com.daltevex.format.CPFormat;

import java.text.Format;
import java.text.ParseException;
import java.util.Objects;

/**
 * A format backed by a java.text.Format created from a pattern.
 *
 * @param <T> the type of the values
 */
public class SwingFormat<T> implements CPFormat<T> {

    private final Format format;
    private final String pattern;

    /**
     * Creates a format doing its work with format, which was created from pattern.
     */
    public SwingFormat(Format format, String pattern) {
        this.format = format;
        this.pattern = pattern;
    }

    /**
     * Writes a value; java.text formats are not thread-safe, so calls are serialised.
     */
    @Override
    public String format(T value) {
        synchronized (format) {
            return format.format(value);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parse(String text) throws ParseException {
        synchronized (format) {
            return (T) format.parseObject(text);
        }
    }

    @Override
    public String getPattern() {
        return pattern;
    }

    @Override
    public Format getNativeFormat() {
        return format;
    }

    /**
     * Two formats are equal when they are of the same kind and have the same pattern.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof SwingFormat<?> f && format.getClass() == f.format.getClass() && Objects.equals(pattern, f.pattern);
    }

    @Override
    public int hashCode() {
        return Objects.hash(format.getClass(), pattern);
    }

    /**
     * Returns the pattern, as shown in lists of formats.
     */
    @Override
    public String toString() {
        return pattern;
    }
}
