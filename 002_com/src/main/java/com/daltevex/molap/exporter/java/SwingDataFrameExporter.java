package com.daltevex.molap.exporter.java;

import com.daltevex.molap.dataframe.DataFrame;
import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.SpreadsheetVersion;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a data frame to a file as comma- or tab-delimited text, an Excel workbook or JSON. All
 * formats hold one header with the column names, then one record per row; missing values are
 * empty.
 */
public final class SwingDataFrameExporter {

    private SwingDataFrameExporter() {
    }

    /**
     * Writes the data frame as comma-delimited text in UTF-8; cells holding a comma, a quote or a
     * line break are quoted the way Excel does.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written
     */
    public static <Row, Column, Value> void exportCSV(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        exportDelimited(dataFrame, file, ',');
    }

    /**
     * Writes the data frame as tab-delimited text in UTF-8.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written
     */
    public static <Row, Column, Value> void exportTSV(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        exportDelimited(dataFrame, file, '\t');
    }

    private static <Row, Column, Value> void exportDelimited(DataFrame<Row, Column, Value> dataFrame, File file, char delimiter) throws IOException {
        try (Writer writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                if (c > 0) {
                    writer.write(delimiter);
                }
                writer.write(quote(dataFrame.getColumnName(dataFrame.getColumnKey(c)), delimiter));
            }
            writer.write('\n');
            for (Row row : dataFrame.rows()) {
                boolean first = true;
                for (Column column : dataFrame.columns()) {
                    if (!first) {
                        writer.write(delimiter);
                    }
                    first = false;
                    final Value value = dataFrame.getValueAt(row, column);
                    if (value != null) {
                        writer.write(quote(toText(value), delimiter));
                    }
                }
                writer.write('\n');
            }
        }
    }

    /**
     * Quotes a cell that holds the delimiter, a quote or a line break, doubling inner quotes.
     */
    private static String quote(String text, char delimiter) {
        if (text.indexOf(delimiter) >= 0 || text.indexOf('"') >= 0 || text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0) {
            return '"' + text.replace("\"", "\"\"") + '"';
        }
        return text;
    }

    /**
     * Returns a value as locale-neutral text: whole floating-point numbers without a fraction, dates
     * in ISO form (only the date when the time is midnight), other values by toString().
     */
    private static String toText(Object value) {
        if (value instanceof Double || value instanceof Float) {
            final double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && Math.abs(d) < 1e15) {
                return Long.toString((long) d);
            }
        } else if (value instanceof Date) {
            final LocalDateTime dateTime = LocalDateTime.ofInstant(((Date) value).toInstant(), ZoneId.systemDefault());
            return dateTime.toLocalTime().toSecondOfDay() == 0 && dateTime.getNano() == 0
                    ? DateTimeFormatter.ISO_LOCAL_DATE.format(dateTime)
                    : DateTimeFormatter.ISO_LOCAL_DATE_TIME.format(dateTime);
        }
        return value.toString();
    }

    /**
     * Writes the data frame as an Excel workbook: .xls (Excel 97) when the file's name ends with
     * .xls, .xlsx otherwise. Numbers, booleans and dates keep their cell types.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written, or the rows do not fit an .xls sheet
     */
    public static <Row, Column, Value> void exportExcel(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        final boolean xls = file.getName().toLowerCase(Locale.ROOT).endsWith(".xls");
        final SpreadsheetVersion version = xls ? SpreadsheetVersion.EXCEL97 : SpreadsheetVersion.EXCEL2007;
        if (dataFrame.getRowCount() >= version.getMaxRows() || dataFrame.getColumnCount() > version.getMaxColumns()) {
            throw new IOException("The data (" + dataFrame.getRowCount() + " rows, " + dataFrame.getColumnCount()
                    + " columns) does not fit in an Excel " + (xls ? ".xls" : ".xlsx") + " sheet");
        }

        try (Workbook workbook = xls ? new HSSFWorkbook() : new SXSSFWorkbook();
             OutputStream out = new FileOutputStream(file)) {
            final Sheet sheet = workbook.createSheet("Data");

            final CellStyle headerStyle = workbook.createCellStyle();
            final Font bold = workbook.createFont();
            bold.setBold(true);
            headerStyle.setFont(bold);
            final CellStyle dateStyle = workbook.createCellStyle();
            dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm:ss"));

            final org.apache.poi.ss.usermodel.Row header = sheet.createRow(0);
            for (int c = 0; c < dataFrame.getColumnCount(); c++) {
                final Cell cell = header.createCell(c);
                cell.setCellValue(dataFrame.getColumnName(dataFrame.getColumnKey(c)));
                cell.setCellStyle(headerStyle);
            }

            int r = 1;
            for (Row row : dataFrame.rows()) {
                final org.apache.poi.ss.usermodel.Row sheetRow = sheet.createRow(r++);
                int c = 0;
                for (Column column : dataFrame.columns()) {
                    final Value value = dataFrame.getValueAt(row, column);
                    if (value instanceof Number) {
                        final double d = ((Number) value).doubleValue();
                        if (!Double.isNaN(d) && !Double.isInfinite(d)) {
                            sheetRow.createCell(c).setCellValue(d);
                        }
                    } else if (value instanceof Boolean) {
                        sheetRow.createCell(c).setCellValue((Boolean) value);
                    } else if (value instanceof Date) {
                        final Cell cell = sheetRow.createCell(c);
                        cell.setCellValue((Date) value);
                        cell.setCellStyle(dateStyle);
                    } else if (value != null) {
                        final String text = value.toString();
                        sheetRow.createCell(c).setCellValue(text.length() > version.getMaxTextLength()
                                ? text.substring(0, version.getMaxTextLength()) : text);
                    }
                    c++;
                }
            }

            workbook.write(out);
            if (workbook instanceof SXSSFWorkbook) {
                ((SXSSFWorkbook) workbook).dispose();
            }
        }
    }

    /**
     * Writes the data frame as JSON in UTF-8, in the form {@link #exportJSON(DataFrame)} returns.
     *
     * @param dataFrame data frame to write
     * @param file      file to create or overwrite
     * @throws IOException when the file cannot be written
     */
    public static <Row, Column, Value> void exportJSON(DataFrame<Row, Column, Value> dataFrame, File file) throws IOException {
        Files.write(file.toPath(), exportJSON(dataFrame).getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns the data frame as a JSON object whose "data" array holds one object per row, keyed by
     * column name: numbers and booleans as such, missing values (and NaN) as null, dates in ISO
     * form and other values as their text.
     *
     * @param dataFrame data frame to write
     * @return the JSON text
     */
    public static <Row, Column, Value> String exportJSON(DataFrame<Row, Column, Value> dataFrame) {
        final JsonArray data = Json.createArray();
        for (Row row : dataFrame.rows()) {
            final JsonObject object = Json.createObject();
            for (Column column : dataFrame.columns()) {
                final String name = dataFrame.getColumnName(column);
                final Value value = dataFrame.getValueAt(row, column);
                if (value instanceof Number && !Double.isNaN(((Number) value).doubleValue()) && !Double.isInfinite(((Number) value).doubleValue())) {
                    object.put(name, ((Number) value).doubleValue());
                } else if (value instanceof Boolean) {
                    object.put(name, (Boolean) value);
                } else if (value == null || value instanceof Number) {
                    object.put(name, Json.createNull());
                } else {
                    object.put(name, toText(value));
                }
            }
            data.set(data.length(), object);
        }
        final JsonObject root = Json.createObject();
        root.put("data", data);
        return root.toJson();
    }
}
