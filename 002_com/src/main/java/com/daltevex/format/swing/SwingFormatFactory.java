/*
 * Builds number and date formats by wrapping a new java.text formatter and its pattern in a
 * SwingFormat. The private constructor leaves the single static instance as the only way in.
 */
package com.daltevex.format.swing;

import com.daltevex.format.CPFormat;
import com.daltevex.format.FormatFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Creates formats backed by java.text.DecimalFormat and java.text.SimpleDateFormat.
 */
public class SwingFormatFactory implements FormatFactory {

    private static final SwingFormatFactory INSTANCE = new SwingFormatFactory();

    public static SwingFormatFactory getInstance() {
        return INSTANCE;
    }

    private SwingFormatFactory() {
    }

    @Override
    public CPFormat<Number> createNumberFormat(String pattern) {
        // A fresh DecimalFormat per call keeps returned formats independent; an invalid pattern
        // throws IllegalArgumentException.
        return new SwingFormat<>(new DecimalFormat(pattern), pattern);
    }

    @Override
    public CPFormat<Date> createDateFormat(String pattern) {
        // As with numbers, an invalid SimpleDateFormat pattern throws IllegalArgumentException.
        return new SwingFormat<>(new SimpleDateFormat(pattern), pattern);
    }
}
