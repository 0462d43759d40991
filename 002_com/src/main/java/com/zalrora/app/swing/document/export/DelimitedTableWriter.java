/*
 * Writes a table as delimited text to a FileWriter. Header names and an optional type row go
 * through writeColumnName and writeType, and data goes through writeCell. nextColumn(hasNext)
 * writes the delimiter between fields and nextRow writes the line break. writeCell does not
 * advance the column itself, so the caller must follow each cell with nextColumn and end each row
 * with nextRow; close closes the underlying writer.
 */
package com.zalrora.app.swing.document.export;

import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DelimitedTableWriter implements TableWriter {
    private final FileWriter writer;

    private int columnCount;
    private String delimiter;
    private String newLine;

    private int row = 0;
    private int column = 0;

    public DelimitedTableWriter(FileWriter writer, int columnCount, String delimiter, String newLine) {
        this.writer = writer;
        this.columnCount = columnCount;
        this.delimiter = delimiter;
        this.newLine = newLine;
    }

    @Override
    public void writeColumnName(final String columnName, boolean hasNext) throws IOException {
        String value = columnName;

        // A null name writes nothing, which leaves an empty field that nextColumn still closes.
        if (value != null) {
            // A value containing the delimiter, a double quote or a line feed is wrapped in quotes
            // with its inner quotes doubled, so a"b becomes "a""b".
            if (value.contains(delimiter) || value.contains("\"") || value.contains("\n")) {
                value = "\"" + value.replaceAll("\"", "\"\"") + "\"";    // Use Excel format
            }
            writer.write(value);
        }

        nextColumn(hasNext);

    }

    @Override
    public void writeType(String typeName, boolean hasNext) throws IOException {
        String value = typeName;

        if (value != null) {
            if (value.contains(delimiter) || value.contains("\"") || value.contains("\n")) {
                value = "\"" + value.replaceAll("\"", "\"\"") + "\"";    // Use Excel format
            }
            writer.write(value);
        }

        nextColumn(hasNext);
    }

    @Override
    public void writeCell(Object columnValue) throws IOException {
        if (columnValue != null) {
            String s;
            // String arrays are joined with dots and written without quoting, so {"a","b","c"}
            // becomes a.b.c, and a zero-length array gives an empty field.
            if (columnValue instanceof String[]) {
                String[] parts = (String[]) columnValue;
                s = "";
                for (int i = 0; i < parts.length; i++) {
                    final String part = parts[i];
                    s += part;
                    if (i < parts.length - 1) {
                        s += ".";
                    }
                }
            } else {
                if (columnValue instanceof Number) {
                    final double number = ((Number) columnValue).doubleValue();
                    // Whole numbers print with no fraction and no grouping, so 42.0 gives 42 and
                    // 1e20 gives 100000000000000000000. The English symbols keep the output the
                    // same whatever the default locale is.
                    if (number == Math.rint(number)) {
                        final DecimalFormat decimalFormat = new DecimalFormat("#", DecimalFormatSymbols
                                .getInstance(Locale.ENGLISH));
                        decimalFormat.setMaximumFractionDigits(0);
                        s = decimalFormat.format(columnValue);
                    } else {
                        // Numbers with a fraction keep their fraction digits, so 2.5 gives 2.5.
                        final DecimalFormat decimalFormat = new DecimalFormat("#.", DecimalFormatSymbols
                                .getInstance(Locale.ENGLISH));
                        decimalFormat.setMaximumFractionDigits(340); // seems that java doesn't allow more than this

                        s = decimalFormat.format(columnValue);
                    }
                } else if (columnValue instanceof Date) {
                    // SimpleDateFormat with no pattern uses the default locale's short date and
                    // time form, so the text depends on the machine's locale.
                    final DateFormat dateFormat = new SimpleDateFormat();
                    s = dateFormat.format(columnValue);
                } else {
                    s = columnValue.toString();
                }


                if (s.contains(delimiter) || s.contains("\"") || s.contains("\n")) {
                    s = "\"" + s.replaceAll("\"", "\"\"") + "\"";    // Use Excel format
                }
            }

            writer.write(s);
        }
    }

    @Override
    public void nextColumn(boolean hasNext) throws IOException {
        ++column;
        if (hasNext) writer.write(delimiter);
    }

    @Override
    public void nextRow() throws IOException {
        column = 0;
        ++row;
        writer.write(newLine);
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
