package com.daltevex.data.source;

import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.TemporalAccessor;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Collects the rows read from a file and makes a data frame of them, typing each column by its values:
 * a column of numbers holds Integers, or Longs when a value does not fit an int, or Doubles when a value
 * has a fraction; a column of dates (ISO {@code yyyy-MM-dd}, with or without a time, or
 * {@code yyyy/MM/dd}, or java.time dates) holds Dates; a column of booleans holds Booleans; a column of other
 * objects of one kind (e.g. geometries) holds them as their nearest shared class; any other column holds the
 * values' text. Empty cells are null.
 */
final class DataFrameBuilder {

    private static final Pattern NUMBER = Pattern.compile("[-+]?(\\d+(\\.\\d*)?|\\.\\d+)([eE][-+]?\\d+)?");
    private static final Pattern INTEGER = Pattern.compile("[-+]?\\d{1,18}");
    private static final DateTimeFormatter SLASH_DATE = DateTimeFormatter.ofPattern("uuuu/MM/dd");

    /** The start of the names of the columns that hold the levels of a hierarchy: "Level 1", "Level 2"... */
    private static final String LEVEL = "Level ";

    private final List<String> columns;
    private final boolean numbersInText;
    private final List<Object[]> rows = new ArrayList<>();
    /** The short date format of the locale, in which the program's delimited exports write dates. */
    private final DateFormat localeDateFormat = new SimpleDateFormat();

    /**
     * @param columns       the column names, in order
     * @param numbersInText whether text cells in the form of a number are numbers (as in delimited
     *                      text) or text (as in JSON, which writes numbers as such)
     */
    DataFrameBuilder(List<String> columns, boolean numbersInText) {
        this.columns = columns;
        this.numbersInText = numbersInText;
        localeDateFormat.setLenient(false);
    }

    /**
     * Returns the names of the columns of a hierarchy's levels, "Level 1" to "Level {@code count}".
     *
     * @param count the number of levels
     * @return the names, a new list
     */
    static List<String> levels(int count) {
        final List<String> names = new ArrayList<>();
        for (int level = 1; level <= count; level++) {
            names.add(LEVEL + level);
        }
        return names;
    }

    /**
     * Adds a row. A cell is null, a String whose type is found from its text, or a Number, Date or
     * Boolean read as such. Missing trailing cells are null; cells beyond the columns are ignored.
     *
     * @param cells the cells
     */
    void addRow(Object[] cells) {
        final Object[] row = new Object[columns.size()];
        System.arraycopy(cells, 0, row, 0, Math.min(cells.length, row.length));
        rows.add(row);
    }

    /**
     * Makes the data frame. A column without a name is named "Column" and its number; a name used
     * before gets its number appended.
     *
     * @return a new data frame of the rows, indexed from 0, with the typed columns
     */
    MutableDataFrame<Integer, String, Object> build() {
        final MutableDataFrame<Integer, String, Object> dataFrame = new DefaultDataFrame<>();
        final List<String> keys = new ArrayList<>();
        final Set<String> used = new HashSet<>();
        for (int c = 0; c < columns.size(); c++) {
            String name = columns.get(c) == null || columns.get(c).isEmpty() ? "Column " + (c + 1) : columns.get(c);
            if (!used.add(name)) {
                name = name + " " + (c + 1);
                used.add(name);
            }
            keys.add(name);
            dataFrame.addColumn(name, name, typeColumn(c));
        }

        for (Object[] row : rows) {
            final Integer key = dataFrame.addRow();
            for (int c = 0; c < row.length; c++) {
                if (row[c] != null) {
                    dataFrame.setValueAt(key, keys.get(c), row[c]);
                }
            }
        }
        return dataFrame;
    }

    /**
     * Replaces the cells of a column by values of one type and returns that type.
     */
    private Class<?> typeColumn(int column) {
        final Object[] values = new Object[rows.size()];
        Class<?> kind = null;
        boolean text = false;
        for (int r = 0; r < values.length && !text; r++) {
            final Object value = parse(rows.get(r)[column]);
            values[r] = value;
            if (value != null) {
                kind = shared(kind, value instanceof Number ? Number.class : value.getClass());
                text = kind == String.class || kind == Object.class;
            }
        }

        if (text || kind == null) {
            for (Object[] row : rows) {
                row[column] = toText(row[column]);
            }
            return String.class;
        }

        if (kind == Number.class) {
            return typeNumbers(column, values);
        }

        for (int r = 0; r < values.length; r++) {
            rows.get(r)[column] = values[r];
        }
        return kind;
    }

    /**
     * Returns the nearest class both kinds extend; the second kind when the first is null.
     */
    private static Class<?> shared(Class<?> kind, Class<?> valueKind) {
        Class<?> shared = kind == null ? valueKind : kind;
        while (!shared.isAssignableFrom(valueKind)) {
            shared = shared.getSuperclass();
        }
        return shared;
    }

    private Class<?> typeNumbers(int column, Object[] values) {
        boolean integral = true;
        boolean fitsInt = true;
        for (Object value : values) {
            if (value != null) {
                final double d = ((Number) value).doubleValue();
                final boolean whole = value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte;
                if (!whole && (d != Math.rint(d) || Double.isInfinite(d) || Math.abs(d) >= 0x1p63)) {
                    integral = false;
                } else if (((Number) value).longValue() != ((Number) value).intValue()) {
                    fitsInt = false;
                }
            }
        }

        for (int r = 0; r < values.length; r++) {
            final Number value = (Number) values[r];
            Object typed = null;
            if (value != null) {
                typed = !integral ? (Object) value.doubleValue() : fitsInt ? (Object) value.intValue() : (Object) value.longValue();
            }
            rows.get(r)[column] = typed;
        }
        return !integral ? Double.class : fitsInt ? Integer.class : Long.class;
    }

    /**
     * Returns the value a cell holds: null for an empty text, a Long or Double (when numbers are read
     * from text) or a Date for text in such a form, the text otherwise; a java.time date or date-time as a Date;
     * other cells as they are.
     */
    private Object parse(Object cell) {
        if (cell instanceof LocalDateTime) {
            return Date.from(((LocalDateTime) cell).atZone(ZoneId.systemDefault()).toInstant());
        }
        if (cell instanceof LocalDate) {
            return Date.from(((LocalDate) cell).atStartOfDay(ZoneId.systemDefault()).toInstant());
        }
        if (!(cell instanceof String)) {
            return cell;
        }
        final String text = ((String) cell).trim();
        if (text.isEmpty()) {
            return null;
        }
        if (numbersInText && INTEGER.matcher(text).matches()) {
            return Long.parseLong(text);
        }
        if (numbersInText && NUMBER.matcher(text).matches()) {
            return Double.parseDouble(text);
        }
        final Date date = parseDate(text);
        return date != null ? date : cell;
    }

    private Date parseDate(String text) {
        if (!Character.isDigit(text.charAt(0))) {
            return null;
        }
        if (text.length() >= 10) {
            try {
                if (text.length() == 10) {
                    final LocalDate date = text.charAt(4) == '/' ? LocalDate.parse(text, SLASH_DATE) : LocalDate.parse(text);
                    return Date.from(date.atStartOfDay(ZoneId.systemDefault()).toInstant());
                }
                final String iso = text.charAt(10) == ' ' ? text.substring(0, 10) + 'T' + text.substring(11) : text;
                final TemporalAccessor dateTime = DateTimeFormatter.ISO_DATE_TIME.parseBest(iso, ZonedDateTime::from, LocalDateTime::from);
                if (dateTime instanceof ZonedDateTime) {
                    return Date.from(((ZonedDateTime) dateTime).toInstant());
                }
                return Date.from(((LocalDateTime) dateTime).atZone(ZoneId.systemDefault()).toInstant());
            } catch (DateTimeParseException e) {
                // not ISO; try the locale's form below
            }
        }
        final ParsePosition position = new ParsePosition(0);
        final Date date = localeDateFormat.parse(text, position);
        return position.getIndex() == text.length() ? date : null;
    }

    /**
     * Returns a cell as text: text as it was read, whole numbers without a fraction, dates in ISO form.
     */
    private static String toText(Object cell) {
        if (cell == null || cell instanceof String) {
            return cell == null || ((String) cell).trim().isEmpty() ? null : (String) cell;
        }
        if (cell instanceof Double && (Double) cell == Math.rint((Double) cell) && !((Double) cell).isInfinite()) {
            return Long.toString(((Double) cell).longValue());
        }
        if (cell instanceof Date) {
            return DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(LocalDateTime.ofInstant(((Date) cell).toInstant(), ZoneId.systemDefault()));
        }
        return cell.toString();
    }
}
