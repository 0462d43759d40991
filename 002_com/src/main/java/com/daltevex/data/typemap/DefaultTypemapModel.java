package com.daltevex.data.typemap;

import com.daltevex.data.type.HtmlString;

import java.awt.Color;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The type names and builders of the value classes that data frames hold: String, the number
 * classes, Boolean, Date, Color (java.awt), URL and HtmlString. A subclass (e.g. java.sql.Timestamp)
 * takes the entry of its class.
 */
public class DefaultTypemapModel implements TypemapModel {
    private static final Pattern COLOR = Pattern.compile("(?:.*\\[)?r=(\\d+),g=(\\d+),b=(\\d+)\\]?");

    private final Map<Class<?>, String> names = new LinkedHashMap<>();
    private final Map<Class<?>, Builder> builders = new LinkedHashMap<>();

    /**
     * Creates the model with the default types.
     */
    public DefaultTypemapModel() {
        add(String.class, "String", text -> text);
        add(Integer.class, "Integer", text -> parseNumber(text, Integer::valueOf));
        add(Long.class, "Long", text -> parseNumber(text, Long::valueOf));
        add(Short.class, "Short", text -> parseNumber(text, Short::valueOf));
        add(Byte.class, "Byte", text -> parseNumber(text, Byte::valueOf));
        add(Double.class, "Double", text -> parseNumber(text, Double::valueOf));
        add(Float.class, "Float", text -> parseNumber(text, Float::valueOf));
        add(Boolean.class, "Boolean", DefaultTypemapModel::parseBoolean);
        add(Date.class, "Date", DefaultTypemapModel::parseDate);
        add(Color.class, "Color", DefaultTypemapModel::parseColor);
        add(URL.class, "URL", DefaultTypemapModel::parseURL);
        add(HtmlString.class, "HtmlString", HtmlString::new);
    }

    private void add(Class<?> type, String name, Builder builder) {
        names.put(type, name);
        builders.put(type, builder);
    }

    @Override
    public String getType(Class<?> type) {
        final Class<?> known = find(type);
        return known != null ? names.get(known) : "String";
    }

    /**
     * @param type class of the values
     * @return a builder of values of that class
     * @throws InvalidValueException when values of that class cannot be read from text
     */
    public Builder getBuilder(Class<?> type) throws InvalidValueException {
        final Class<?> known = find(type);
        if (known == null) {
            throw new InvalidValueException("No builder for values of " + type);
        }
        return builders.get(known);
    }

    private Class<?> find(Class<?> type) {
        if (type == null || names.containsKey(type)) {
            return type;
        }
        for (Class<?> known : names.keySet()) {
            if (known.isAssignableFrom(type)) {
                return known;
            }
        }
        return null;
    }

    private interface NumberParser {
        Number parse(String text);
    }

    private static Number parseNumber(String text, NumberParser parser) throws InvalidValueException {
        try {
            return parser.parse(text.trim());
        } catch (NumberFormatException e) {
            throw new InvalidValueException("Not a number: " + text, e);
        }
    }

    private static Boolean parseBoolean(String text) throws InvalidValueException {
        if ("true".equalsIgnoreCase(text.trim()) || "false".equalsIgnoreCase(text.trim())) {
            return Boolean.valueOf(text.trim());
        }
        throw new InvalidValueException("Not a boolean: " + text);
    }

    /**
     * Reads a date in the form of Date.toString(), e.g. "Tue Mar 05 14:30:00 CET 2024".
     */
    private static Date parseDate(String text) throws InvalidValueException {
        try {
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(text.trim());
        } catch (ParseException e) {
            throw new InvalidValueException("Not a date: " + text, e);
        }
    }

    /**
     * Reads a colour in the form of Color.toString(), e.g. "java.awt.Color[r=255,g=0,b=0]", or as
     * an HTML colour, e.g. "#ff0000".
     */
    private static Color parseColor(String text) throws InvalidValueException {
        final String trimmed = text.trim();
        final Matcher matcher = COLOR.matcher(trimmed);
        try {
            if (matcher.matches()) {
                return new Color(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)), Integer.parseInt(matcher.group(3)));
            } else if (trimmed.startsWith("#")) {
                return new Color(Integer.parseInt(trimmed.substring(1), 16));
            }
        } catch (IllegalArgumentException e) {
            throw new InvalidValueException("Not a color: " + text, e);
        }
        throw new InvalidValueException("Not a color: " + text);
    }

    private static URL parseURL(String text) throws InvalidValueException {
        try {
            return new URL(text.trim());
        } catch (MalformedURLException e) {
            throw new InvalidValueException("Not a URL: " + text, e);
        }
    }
}
