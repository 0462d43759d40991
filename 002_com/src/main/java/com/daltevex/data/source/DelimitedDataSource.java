package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PushbackReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Reads delimited text in UTF-8: the first record holds the column names, each further record a row.
 * Fields may be quoted, in the way Excel writes them, to hold the delimiter, quotes (doubled) and line
 * breaks. A row of type names below the header, which the program's tab-delimited export can write, is
 * skipped.
 */
public abstract class DelimitedDataSource extends URLDataSource {

    /** The type names of DefaultTypemapModel and of the extra columns of the tab-delimited export. */
    private static final Set<String> TYPE_NAMES = Set.of("String", "Integer", "Long", "Short", "Byte", "Double", "Float",
            "Boolean", "Date", "Color", "URL", "HtmlString", "Geometry");

    private final char delimiter;

    /**
     * @param url       where the text is read from
     * @param delimiter the character between fields
     */
    protected DelimitedDataSource(URL url, char delimiter) {
        super(url);
        this.delimiter = delimiter;
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        try (PushbackReader reader = new PushbackReader(new BufferedReader(new InputStreamReader(openStream(), StandardCharsets.UTF_8)))) {
            final int first = reader.read();
            if (first != '\uFEFF' && first != -1) {
                reader.unread(first);
            }

            final List<String> columns = new ArrayList<>();
            final List<String> header = readRecord(reader);
            if (header != null) {
                for (String name : header) {
                    columns.add(name.trim());
                }
            }

            final DataFrameBuilder builder = new DataFrameBuilder(columns, true);
            List<String> record = readRecord(reader);
            if (record != null && isTypeRow(record)) {
                record = readRecord(reader);
            }
            for (; record != null; record = readRecord(reader)) {
                if (record.size() > 1 || !record.get(0).isEmpty()) {
                    builder.addRow(record.toArray());
                }
            }
            return builder.build();
        }
    }

    /**
     * Tells whether a record names the types of the columns, as the program's tab-delimited export
     * writes them below the header when asked to. Such a row is skipped: the values give the types.
     */
    private static boolean isTypeRow(List<String> record) {
        for (String field : record) {
            if (!TYPE_NAMES.contains(field) && !field.startsWith("StringPath[")) {
                return false;
            }
        }
        return true;
    }

    /**
     * Reads the fields of one record.
     *
     * @return the fields, or null at the end of the text
     */
    private List<String> readRecord(PushbackReader reader) throws IOException {
        int c = reader.read();
        if (c == -1) {
            return null;
        }

        final List<String> fields = new ArrayList<>();
        final StringBuilder field = new StringBuilder();
        boolean quoted = false;
        while (true) {
            if (quoted) {
                if (c == '"') {
                    c = reader.read();
                    if (c != '"') {
                        quoted = false;
                        continue;
                    }
                    field.append('"');
                } else if (c == -1) {
                    quoted = false;
                    continue;
                } else {
                    field.append((char) c);
                }
            } else if (c == -1 || c == '\n' || c == '\r') {
                if (c == '\r') {
                    unreadUnless(reader, '\n');
                }
                fields.add(field.toString());
                return fields;
            } else if (c == delimiter) {
                fields.add(field.toString());
                field.setLength(0);
            } else if (c == '"' && field.length() == 0) {
                quoted = true;
            } else {
                field.append((char) c);
            }
            c = reader.read();
        }
    }

    private static void unreadUnless(PushbackReader reader, char expected) throws IOException {
        final int c = reader.read();
        if (c != expected && c != -1) {
            reader.unread(c);
        }
    }
}
