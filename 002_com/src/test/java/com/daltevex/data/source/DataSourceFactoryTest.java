/*
 * Checks that DataSourceFactory reads the same two-row table from CSV, TSV, XLSX and JSON files.
 * Each file is written into a JUnit temporary directory: the text formats through load, which
 * writes UTF-8 bytes, and the workbook through Apache POI. Every result then goes through
 * assertTable, so the tests differ only in the second row's name, the quirks each format adds, and
 * any extra columns.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Reads the same small table from each text and spreadsheet format the factory knows.
 */
class DataSourceFactoryTest {

    /**
     * Both dates are local midnight in the system zone, so the expected instants follow the zone
     * the test runs in rather than a fixed offset.
     */
    private static final Date JAN_2 = Date.from(LocalDate.of(2024, 1, 2).atStartOfDay(ZoneId.systemDefault()).toInstant());
    private static final Date FEB_29 = Date.from(LocalDate.of(2024, 2, 29).atStartOfDay(ZoneId.systemDefault()).toInstant());

    @TempDir
    File dir;

    /**
     * The reader is chosen from the file name alone, so the extension passed in decides which data
     * source parses the content.
     */
    private MutableDataFrame<Integer, String, Object> load(String name, String content) throws IOException, SQLException {
        final File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return DataSourceFactory.getDataSource(file).loadDataFrame(null);
    }

    /** Checks the first columns Name (text), Count (Integer), Share (Double), Day (Date) and the two rows. */
    private static void assertTable(MutableDataFrame<Integer, String, Object> dataFrame, String secondName) {
        // The check uses only the first four columns because the JSON test adds a further Code
        // column after them.
        assertEquals(List.of("Name", "Count", "Share", "Day"), toList(dataFrame.columns()).subList(0, 4));
        assertEquals(String.class, dataFrame.getColumnClass("Name"));
        assertEquals(Integer.class, dataFrame.getColumnClass("Count"));
        assertEquals(Double.class, dataFrame.getColumnClass("Share"));
        assertEquals(Date.class, dataFrame.getColumnClass("Day"));
        assertEquals(2, dataFrame.getRowCount());
        // "Smith, John" keeps its comma, so a quoted CSV field must not be split at it.
        assertEquals(Arrays.asList("Smith, John", 12, 0.5, JAN_2), row(dataFrame, 0));
        // The second row's Count is empty in every format and must load as null, while the column
        // as a whole stays Integer.
        assertEquals(Arrays.asList(secondName, null, 2.0, FEB_29), row(dataFrame, 1));
    }

    private static List<Object> row(MutableDataFrame<Integer, String, Object> dataFrame, int row) {
        return Arrays.asList(dataFrame.getValueAt(row, "Name"), dataFrame.getValueAt(row, "Count"),
                dataFrame.getValueAt(row, "Share"), dataFrame.getValueAt(row, "Day"));
    }

    private static List<String> toList(Iterable<String> columns) {
        final List<String> list = new ArrayList<>();
        columns.forEach(list::add);
        return list;
    }

    @Test
    void readsCommaDelimitedWithQuotesAndExportedDates() throws Exception {
        // a.csv is never written, so this checks only that the factory routes by extension.
        assertInstanceOf(CommaDelimitedDataSource.class, DataSourceFactory.getDataSource(new File(dir, "a.csv")));
        // The content opens with a byte order mark and uses CRLF line ends. The second name holds
        // an embedded newline and doubled quotes, which must collapse to single quotes. The second
        // day is written with the default-locale SimpleDateFormat pattern rather than ISO form, so
        // the reader must parse both.
        assertTable(load("table.csv", "\uFEFFName,Count,Share,Day\r\n"
                + "\"Smith, John\",12,0.5,2024-01-02\r\n"
                + "\"Two\nlines \"\"quoted\"\"\",,2,\"" + new SimpleDateFormat().format(FEB_29) + "\"\r\n"), "Two\nlines \"quoted\"");
    }

    @Test
    void readsTabDelimitedWithTypeRow() throws Exception {
        // The second line names the column types. The Share value .5 has no leading zero, and the
        // second day uses slashes, yet both must yield the same values as the other formats.
        assertTable(load("table.tsv", "Name\tCount\tShare\tDay\nString\tInteger\tDouble\tDate\nSmith, John\t12\t.5\t2024-01-02\nDoe\t\t2.0\t2024/02/29\n"), "Doe");
    }

    @Test
    void readsExcel() throws Exception {
        final File file = new File(dir, "table.xlsx");
        try (Workbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(file)) {
            final Sheet sheet = workbook.createSheet();
            final Row header = sheet.createRow(0);
            final String[] names = {"Name", "Count", "Share", "Day"};
            for (int c = 0; c < names.length; c++) {
                header.createCell(c).setCellValue(names[c]);
            }
            // Row 1 holds a true numeric count and a Date cell, while row 2 leaves the Count cell
            // uncreated so it reads as null.
            final Row first = sheet.createRow(1);
            first.createCell(0).setCellValue("Smith, John");
            first.createCell(1).setCellValue(12);
            first.createCell(2).setCellValue(0.5);
            first.createCell(3).setCellValue(JAN_2);
            final Row second = sheet.createRow(2);
            second.createCell(0).setCellValue("Doe");
            // The integer 2 is stored as a numeric cell and must still come back as Double 2.0,
            // because the Share column is typed by its first value 0.5.
            second.createCell(2).setCellValue(2);
            // The second day is plain text in a cell, so the reader must parse text dates inside a
            // spreadsheet too.
            second.createCell(3).setCellValue("2024-02-29");
            // A cell filled through setCellValue(Date) holds only a numeric serial, so it needs a
            // date format to read back as a Date rather than a number.
            final short dateFormat = workbook.getCreationHelper().createDataFormat().getFormat("yyyy-mm-dd");
            // A fresh style is created rather than changing the style getCellStyle returns for an
            // unstyled cell, which is shared by the workbook's other cells.
            first.getCell(3).setCellStyle(workbook.createCellStyle());
            first.getCell(3).getCellStyle().setDataFormat(dateFormat);
            workbook.write(out);
        }
        assertTable(DataSourceFactory.getDataSource(file).loadDataFrame(null), "Doe");
    }

    @Test
    void readsJsonArrayOfObjects() throws Exception {
        // Code appears only in the second object, so the first row must get null for it. Its value
        // "007" must stay text, with the leading zeros kept.
        final MutableDataFrame<Integer, String, Object> dataFrame = load("table.json",
                "[{\"Name\": \"Smith, John\", \"Count\": 12, \"Share\": 0.5, \"Day\": \"2024-01-02\"},"
                        + " {\"Name\": \"Doe\", \"Count\": null, \"Share\": 2, \"Day\": \"2024-02-29\", \"Code\": \"007\"}]");
        assertTable(dataFrame, "Doe");
        assertEquals(String.class, dataFrame.getColumnClass("Code"));
        assertEquals(Arrays.asList(null, "007"), Arrays.asList(dataFrame.getValueAt(0, "Code"), dataFrame.getValueAt(1, "Code")));
    }
}
