/*
 * Builds one frame with a string, integer, double and boolean column and three rows, writes it
 * with each exporter, and reads the file back with an outside reader for that format: line
 * reading, Apache POI, Elemental JSON, Arrow and a Parquet reader. One row holds a value with a
 * comma and quotes, and another holds nulls in the integer and boolean columns, so every format is
 * checked for quoting and empty cells. A fresh frame is built in a JUnit temporary directory
 * before each test.
 */
package com.daltevex.molap.exporter;

import blue.strategic.parquet.Hydrator;
import blue.strategic.parquet.ParquetReader;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.molap.exporter.arrow.ArrowDataFrameExporter;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.molap.exporter.parquet.ParquetDataFrameExporter;
import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;
import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.ipc.ArrowFileReader;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each data frame exporter writes a file that reads back with the frame's columns and rows.
 */
class DataFrameExportersTest {
    @TempDir
    File dir;

    private MutableDataFrame<Integer, String, Object> dataFrame;

    @BeforeEach
    void createDataFrame() {
        dataFrame = new DefaultDataFrame<>();
        // Each column gets the same string twice, and the tests read headers and look up values by
        // that one string.
        dataFrame.addColumn("Name", "Name", String.class);
        dataFrame.addColumn("Count", "Count", Integer.class);
        dataFrame.addColumn("Value", "Value", Double.class);
        dataFrame.addColumn("Flag", "Flag", Boolean.class);
        addRow("Apple", 3, 1.5, true);
        addRow("Pear, \"green\"", 7, 2.0, false);
        // The last row has null Count and Flag, which each format must write as an empty or null
        // cell.
        addRow("Plum", null, -0.25, null);
    }

    /**
     * Values match columns by position through getColumnKey, so they must come in column order; a
     * shorter list leaves the later cells unset.
     */
    private void addRow(Object... values) {
        Integer row = dataFrame.addRow();
        for (int c = 0; c < values.length; c++) {
            dataFrame.setValueAt(row, dataFrame.getColumnKey(c), values[c]);
        }
    }

    @Test
    void csvHasHeaderAndQuotedRows() throws Exception {
        File file = new File(dir, "data.csv");
        SwingDataFrameExporter.exportCSV(dataFrame, file);
        // The value is wrapped in quotes with its inner quotes doubled, 2.0 is written as 2, and
        // the nulls write nothing, so the last line ends with a comma.
        assertEquals(List.of("Name,Count,Value,Flag", "Apple,3,1.5,true", "\"Pear, \"\"green\"\"\",7,2,false", "Plum,,-0.25,"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @Test
    void tsvHasHeaderAndRows() throws Exception {
        File file = new File(dir, "data.txt");
        SwingDataFrameExporter.exportTSV(dataFrame, file);
        // The same quoting as in CSV applies to the value with quotes, and the nulls leave empty
        // fields between the tabs.
        assertEquals(List.of("Name\tCount\tValue\tFlag", "Apple\t3\t1.5\ttrue", "\"Pear, \"\"green\"\"\"\t7\t2\tfalse", "Plum\t\t-0.25\t"),
                Files.readAllLines(file.toPath(), StandardCharsets.UTF_8));
    }

    @ParameterizedTest
    @ValueSource(strings = {"xlsx", "xls"})
    void excelWorkbookHoldsTypedCells(String extension) throws Exception {
        File file = new File(dir, "data." + extension);
        // The file extension chooses the workbook type, as the class check below confirms: .xls
        // gives HSSF and .xlsx gives XSSF.
        SwingDataFrameExporter.exportExcel(dataFrame, file);
        // Opened read-only with no password; WorkbookFactory detects the format from the file
        // contents.
        try (Workbook workbook = WorkbookFactory.create(file, null, true)) {
            assertEquals(extension.equals("xls") ? HSSFWorkbook.class : XSSFWorkbook.class, workbook.getClass());
            Sheet sheet = workbook.getSheetAt(0);
            // getLastRowNum is zero-based, so 3 means a header row plus three data rows.
            assertEquals(3, sheet.getLastRowNum());
            assertEquals("Flag", sheet.getRow(0).getCell(3).getStringCellValue());
            Row pear = sheet.getRow(2);
            assertEquals("Pear, \"green\"", pear.getCell(0).getStringCellValue());
            // Excel numeric cells are doubles, so the integer 7 reads back as 7.0.
            assertEquals(7.0, pear.getCell(1).getNumericCellValue());
            assertFalse(pear.getCell(3).getBooleanCellValue());
            // A null value leaves the cell out entirely, so getCell returns null instead of a
            // blank cell.
            assertNull(sheet.getRow(3).getCell(1));
        }
    }

    @Test
    void jsonHoldsOneObjectPerRow() throws Exception {
        File file = new File(dir, "data.json");
        SwingDataFrameExporter.exportJSON(dataFrame, file);
        // The rows sit in a "data" array of the top-level object, one object per row.
        JsonArray data = ((JsonObject) Json.parse(Files.readString(file.toPath()))).getArray("data");
        assertEquals(3, data.length());
        JsonObject apple = data.getObject(0);
        // Keys must appear in column order, not sorted or hashed.
        assertEquals(List.of("Name", "Count", "Value", "Flag"), List.of(apple.keys()));
        assertEquals("Apple", apple.getString("Name"));
        // JSON numbers read back as doubles, so the integer 3 is compared as 3.0.
        assertEquals(3.0, apple.getNumber("Count"));
        assertTrue(apple.getBoolean("Flag"));
        assertEquals(-0.25, data.getObject(2).getNumber("Value"));
        // A null integer is written as an explicit JSON null, not left out as a missing key.
        assertEquals(elemental.json.JsonType.NULL, data.getObject(2).get("Count").getType());
    }

    @Test
    void arrowFileReadsBackWithArrow() throws Exception {
        File file = new File(dir, "data.arrow");
        ArrowDataFrameExporter.exportArrow(dataFrame, file);
        // Resources close in reverse order, so the reader frees its buffers before the allocator
        // is closed.
        try (RootAllocator allocator = new RootAllocator();
             FileInputStream in = new FileInputStream(file);
             ArrowFileReader reader = new ArrowFileReader(in.getChannel(), allocator)) {
            VectorSchemaRoot root = reader.getVectorSchemaRoot();
            // All three rows must arrive in the first record batch.
            assertTrue(reader.loadNextBatch());
            assertEquals(List.of("Name", "Count", "Value", "Flag"),
                    root.getSchema().getFields().stream().map(f -> f.getName()).collect(Collectors.toList()));
            assertEquals(3, root.getRowCount());
            assertEquals("Pear, \"green\"", root.getVector("Name").getObject(1).toString());
            // The integer column reads back as Integer 7 and its null as null, while the double
            // and boolean columns give boxed values.
            assertEquals(7, root.getVector("Count").getObject(1));
            assertNull(root.getVector("Count").getObject(2));
            assertEquals(-0.25, root.getVector("Value").getObject(2));
            assertEquals(true, root.getVector("Flag").getObject(0));
        }
    }

    @Test
    void parquetFileReadsBackWithParquetFloor() throws Exception {
        File file = new File(dir, "data.parquet");
        ParquetDataFrameExporter.exportParquet(dataFrame, file);
        List<Map<String, Object>> rows;
        // The hydrator builds one map per record: start makes an empty map, add stores each value
        // under the first part of its column path, and finish returns the map unchanged.
        try (Stream<Map<String, Object>> stream = ParquetReader.streamContent(file, new Hydrator<Map<String, Object>, Map<String, Object>, String[]>() {
            @Override
            public Map<String, Object> start() {
                return new HashMap<>();
            }

            @Override
            public Map<String, Object> add(Map<String, Object> target, String[] heading, Object value) {
                target.put(heading[0], value);
                return target;
            }

            @Override
            public Map<String, Object> finish(Map<String, Object> target) {
                return target;
            }
        })) {
            rows = stream.collect(Collectors.toList());
        }
        assertEquals(3, rows.size());
        // Comparing row 1 as a whole map shows Count stays an Integer, Value a Double and Flag a
        // Boolean.
        assertEquals(Map.of("Name", "Pear, \"green\"", "Count", 7, "Value", 2.0, "Flag", false), rows.get(1));
        assertEquals(-0.25, rows.get(2).get("Value"));
        // Whether the null cell is left out of the map or stored as null, get returns null, so
        // either passes.
        assertNull(rows.get(2).get("Count"));
    }
}
