package com.daltevex.format;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Arrays;

/**
 * A format for a fixed set of values, each written as its own name.
 *
 * @param <T> the type of the values
 */
public class ConvertFormat<T> implements CPFormat<T> {

    private final T[] values;
    private final String[] names;
    private final Format nativeFormat = new NativeFormat();

    /**
     * Creates a format writing values[i] as names[i].
     */
    public ConvertFormat(T[] values, String[] names) {
        this.values = values;
        this.names = names;
    }

    /**
     * Returns the name of the value, or the value as a string when it has no name.
     */
    @Override
    public String format(T value) {
        int index = Arrays.asList(values).indexOf(value);
        return index >= 0 ? names[index] : String.valueOf(value);
    }

    @Override
    public T parse(String text) throws ParseException {
        int index = Arrays.asList(names).indexOf(text);
        if (index < 0) {
            throw new ParseException("Unknown name: " + text, 0);
        }
        return values[index];
    }

    /**
     * Returns null: the format has no pattern.
     */
    @Override
    public String getPattern() {
        return null;
    }

    @Override
    public Object getNativeFormat() {
        return nativeFormat;
    }

    /**
     * This format as a java.text.Format.
     */
    private class NativeFormat extends Format {

        @Override
        @SuppressWarnings("unchecked")
        public StringBuffer format(Object value, StringBuffer buffer, FieldPosition position) {
            return buffer.append(ConvertFormat.this.format((T) value));
        }

        @Override
        public Object parseObject(String source, ParsePosition position) {
            String text = source.substring(position.getIndex());
            for (int i = 0; i < names.length; i++) {
                if (text.startsWith(names[i])) {
                    position.setIndex(position.getIndex() + names[i].length());
                    return values[i];
                }
            }
            position.setErrorIndex(position.getIndex());
            return null;
        }
    }
}
