/*
 * Writes a table as delimited text to a FileWriter, one call per header cell, type cell or data
 * cell. Header and type calls write their text and then advance the column, while writeCell only
 * writes the value, so the caller must call nextColumn after each cell and nextRow at each line
 * end. Text that contains the delimiter, a double quote or a line feed is wrapped in double quotes
 * with inner quotes doubled. The FileWriter is owned by this object and released by close.
 */
package com.zalrora.app.swing.action.export;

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

    /**
     * Position counters: column goes back to 0 on each nextRow, and row counts the finished lines.
     */
    private int row = 0;
    private int column = 0;

    public DelimitedTableWriter(FileWriter writer, int columnCount, String delimiter, String newLine) {
        this.writer = writer;
        this.columnCount = columnCount;
        this.delimiter = delimiter;
        this.newLine = newLine;
    }

    @Override
    public void writeColumnName(String value, boolean hasMore) throws IOException {
        if(value!=null) {
            // Example with a comma delimiter: the name a"b,c is written as "a""b,c"; a null name
            // writes nothing but still advances the column.
            if(value.contains(delimiter) || value.contains("\"") || value.contains("\n")) {
                value = '"' + value.replaceAll("\"", "\"\"") + '"';
            }
            writer.write(value);
        }
        nextColumn(hasMore);
    }

    @Override
    public void writeType(String value, boolean hasMore) throws IOException {
        if(value!=null) {
            // Same quoting rule as for column names, applied to the type header row.
            if(value.contains(delimiter) || value.contains("\"") || value.contains("\n")) {
                value = '"' + value.replaceAll("\"", "\"\"") + '"';
            }
            writer.write(value);
        }
        nextColumn(hasMore);
    }

    @Override
    public void writeCell(Object value) throws IOException {
        if(value!=null) {
            String str;


            // A string array is joined with dots, so {"a", "b", "c"} is written as a.b.c.
            if (value instanceof String[]) {
                String[] array = (String[])value;

                str = "";
                for (int i = 0; i < array.length; i++) {
                    String s = array[i];
                    str += s;
                    if (i < array.length-1) {
                        str += ".";
                    }
                }
            } else {

                if (value instanceof Number) {
                    double d = ((Number)value).doubleValue();
                    double rint = Math.rint(d);
                    DecimalFormat df;

                    // Whole values drop the fraction, so 3.0 becomes 3; others keep every
                    // significant digit, so 2.5 becomes 2.5. English symbols make the decimal mark
                    // always a point.
                    if (d == rint) {
                        df = new DecimalFormat("#", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                        df.setMaximumFractionDigits(0);
                    } else {
                        df = new DecimalFormat("#.", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
                        df.setMaximumFractionDigits(340);
                    }

                    str = df.format(value);
                } else if (value instanceof Date) {
                    // Dates use the default SimpleDateFormat pattern of the default locale, so the
                    // text varies with the machine it runs on.
                    DateFormat dateFormat = new SimpleDateFormat();
                    str = dateFormat.format(value);
                } else {
                    str = value.toString();
                }

                if (str.contains(delimiter) || str.contains("\"") || str.contains("\n")) {
                    str = '"' + str.replaceAll("\"", "\"\"") + '"';
                }
            }
            // No delimiter is written here; the following nextColumn call adds it.
            writer.write(str);
        }
    }


    @Override
    public void nextColumn(boolean hasMore) throws IOException {
        column++;
        if(hasMore) {
            // The delimiter goes only between cells, so hasMore must be false for the last cell of
            // a row to avoid a trailing delimiter.
            writer.write(delimiter);
        }
    }

    @Override
    public void nextRow() throws IOException {
        column = 0;
        row++;
        writer.write(newLine);
    }

    @Override
    public void close() throws IOException {
        writer.close();
    }
}
