package com.daltevex.format;

import java.text.ParseException;

/**
 * A platform-neutral format that writes values as text and reads them back.
 *
 * @param <T> the type of the values
 */
public interface CPFormat<T> {

    /**
     * Writes a value as text.
     */
    String format(T value);

    /**
     * Reads a value from its text.
     *
     * @throws ParseException when the text does not hold a value
     */
    T parse(String text) throws ParseException;

    /**
     * Returns the pattern the format was created from (see {@link FormatFactory}), or null when it has none.
     */
    String getPattern();

    /**
     * Returns the format of the platform doing the work (a java.text.Format on the Java platforms).
     */
    Object getNativeFormat();
}
