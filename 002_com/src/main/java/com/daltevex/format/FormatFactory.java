package com.daltevex.format;

import java.util.Date;

/**
 * Creates the formats of a platform from their patterns. A format's pattern ({@link CPFormat#getPattern()}) is how it
 * is saved; creating a format again from it gives an equal format.
 */
public interface FormatFactory {

    /**
     * Creates a number format from a java.text.DecimalFormat pattern, such as "#,##0.00".
     */
    CPFormat<Number> createNumberFormat(String pattern);

    /**
     * Creates a date format from a java.text.SimpleDateFormat pattern, such as "yyyy-MM-dd".
     */
    CPFormat<Date> createDateFormat(String pattern);
}
