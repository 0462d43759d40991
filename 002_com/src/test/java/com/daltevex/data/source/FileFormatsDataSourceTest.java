/*
 * Writes one small file for each further format, loads it through DataSourceFactory, and checks
 * its columns, rows and value types. The formats are ODS, Parquet, zip and jar, TreeML, tm3,
 * GeoJSON, shapefile, Access, MPX and MSPDI, and text, RTF and HTML. Files come from each format's
 * library (jackcess, a Parquet writer, mpxj) or are assembled by hand in a JUnit temporary
 * directory, while the SPSS file is read from a classpath resource. columns and row both follow
 * the data frame's column order, so every expected list is written in that order.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.SQLException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import blue.strategic.parquet.ParquetWriter;

import com.healthmarketscience.jackcess.ColumnBuilder;
import com.healthmarketscience.jackcess.DataType;
import com.healthmarketscience.jackcess.Database;
import com.healthmarketscience.jackcess.DatabaseBuilder;
import com.healthmarketscience.jackcess.TableBuilder;

import org.apache.parquet.schema.LogicalTypeAnnotation;
import org.apache.parquet.schema.MessageType;
import org.apache.parquet.schema.PrimitiveType.PrimitiveTypeName;
import org.apache.parquet.schema.Types;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.MultiPolygon;
import org.locationtech.jts.geom.Polygon;
import org.mpxj.Duration;
import org.mpxj.ProjectFile;
import org.mpxj.Task;
import org.mpxj.TimeUnit;
import org.mpxj.writer.FileFormat;
import org.mpxj.writer.UniversalProjectWriter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

/**
 * Reads a small file of each further type the application opens. SAS (.sas7bdat) and binary Microsoft
 * Project (.mpp) files are only routed: nothing here writes them.
 */
class FileFormatsDataSourceTest {

    /**
     * Both dates are local midnight in the system zone, matching the dates the readers return for
     * date-only values.
     */
    private static final Date JAN_2 = Date.from(LocalDate.of(2024, 1, 2).atStartOfDay(ZoneId.systemDefault()).toInstant());
    private static final Date FEB_29 = Date.from(LocalDate.of(2024, 2, 29).atStartOfDay(ZoneId.systemDefault()).toInstant());

    @TempDir
    File dir;

    private File write(String name, String content) throws IOException {
        final File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static MutableDataFrame<Integer, String, Object> load(File file) throws IOException, SQLException {
        return DataSourceFactory.getDataSource(file).loadDataFrame(null);
    }

    private static List<String> columns(MutableDataFrame<Integer, String, Object> dataFrame) {
        final List<String> columns = new ArrayList<>();
        dataFrame.columns().forEach(columns::add);
        return columns;
    }

    private static List<Object> row(MutableDataFrame<Integer, String, Object> dataFrame, int row) {
        final List<Object> values = new ArrayList<>();
        // Values are listed in columns() order, so the generated Level columns come first wherever
        // a reader adds them.
        dataFrame.columns().forEach(column -> values.add(dataFrame.getValueAt(row, column)));
        return values;
    }

    @Test
    void routesEveryOpenedTypeToItsReader() {
        // None of these files exist, so only routing by extension is tested. For xml the map
        // expects ProjectDataSource, while readsTreeMLLeavesWithTheirBranches expects TreeML
        // columns from an existing tree.xml.
        final Map<String, Class<?>> readers = Map.ofEntries(Map.entry("mtm", DocumentDataSource.class),
                Map.entry("isd", DocumentDataSource.class), Map.entry("hdd", DocumentDataSource.class),
                Map.entry("cpd", DocumentDataSource.class), Map.entry("ods", OpenDocumentDataSource.class),
                Map.entry("parquet", ParquetDataSource.class), Map.entry("zip", ZipDataSource.class),
                Map.entry("jar", ZipDataSource.class), Map.entry("treeml", TreeMLDataSource.class),
                Map.entry("xml", ProjectDataSource.class), Map.entry("mpx", ProjectDataSource.class),
                Map.entry("mpp", ProjectDataSource.class), Map.entry("tm3", HCILDataSource.class),
                Map.entry("geojson", GeoJSONDataSource.class), Map.entry("shp", ShapefileDataSource.class),
                Map.entry("sav", SPSSDataSource.class), Map.entry("sas7bdat", SASDataSource.class),
                Map.entry("mdb", AccessDataSource.class), Map.entry("accdb", AccessDataSource.class),
                Map.entry("txt", TextTagCloudDataSource.class), Map.entry("rtf", RTFTagCloudDataSource.class),
                Map.entry("html", HTMLTagCloudDataSource.class), Map.entry("htm", HTMLTagCloudDataSource.class));
        // The extension is passed as the assertion message, so a failure names the entry that was
        // routed wrongly.
        readers.forEach((extension, reader) -> assertEquals(reader, DataSourceFactory.getDataSource(new File(dir, "a." + extension)).getClass(), extension));
    }

    @Test
    void readsOpenDocumentSpreadsheet() throws Exception {
        // The format takes the value type, the attribute name and the value; %3$s reuses the value
        // as the displayed text of the cell.
        final String cell = "<table:table-cell office:value-type=\"%s\" office:%s=\"%s\"><text:p>%3$s</text:p></table:table-cell>";
        // The header row is padded with 16381 repeated empty cells, 16384 columns in all, and the
        // trailing repeated block brings the sheet to 1048576 rows (1 + 1 + 2 + 1048572). The
        // reader must drop the trailing empty cells and rows, leaving 3 columns and 3 rows. Ann's
        // row comes first, then the Bob row repeated twice, whose empty middle cell is Count.
        final String content = "<office:document-content xmlns:office=\"urn:oasis:names:tc:opendocument:xmlns:office:1.0\""
                + " xmlns:table=\"urn:oasis:names:tc:opendocument:xmlns:table:1.0\" xmlns:text=\"urn:oasis:names:tc:opendocument:xmlns:text:1.0\">"
                + "<office:body><office:spreadsheet><table:table table:name=\"Sheet1\">"
                + "<table:table-row>" + String.format(cell, "string", "string-value", "Name") + String.format(cell, "string", "string-value", "Count")
                + String.format(cell, "string", "string-value", "Day") + "<table:table-cell table:number-columns-repeated=\"16381\"/></table:table-row>"
                + "<table:table-row>" + String.format(cell, "string", "string-value", "Ann") + String.format(cell, "float", "value", "12")
                + String.format(cell, "date", "date-value", "2024-01-02") + "</table:table-row>"
                + "<table:table-row table:number-rows-repeated=\"2\">" + String.format(cell, "string", "string-value", "Bob")
                + "<table:table-cell/>" + String.format(cell, "date", "date-value", "2024-02-29") + "</table:table-row>"
                + "<table:table-row table:number-rows-repeated=\"1048572\"><table:table-cell table:number-columns-repeated=\"16384\"/></table:table-row>"
                + "</table:table></office:spreadsheet></office:body></office:document-content>";
        final File file = new File(dir, "table.ods");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The mimetype entry is written first and uncompressed content follows in content.xml,
            // as an OpenDocument package lays them out.
            out.putNextEntry(new ZipEntry("mimetype"));
            out.write("application/vnd.oasis.opendocument.spreadsheet".getBytes(StandardCharsets.US_ASCII));
            out.putNextEntry(new ZipEntry("content.xml"));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
        final MutableDataFrame<Integer, String, Object> dataFrame = load(file);
        assertEquals(List.of("Name", "Count", "Day"), columns(dataFrame));
        assertEquals(3, dataFrame.getRowCount());
        assertEquals(Arrays.asList("Ann", 12, JAN_2), row(dataFrame, 0));
        // Row 2 is the second copy of the repeated Bob row, and its empty cell must give null even
        // though Count is typed from the value 12.
        assertEquals(Arrays.asList("Bob", null, FEB_29), row(dataFrame, 2));
    }

    @Test
    void readsParquet() throws Exception {
        // Count is optional so that a row can leave it out. Name is binary marked as a string, so
        // it must read back as a String.
        final MessageType schema = Types.buildMessage()
                .required(PrimitiveTypeName.BINARY).as(LogicalTypeAnnotation.stringType()).named("Name")
                .optional(PrimitiveTypeName.INT32).named("Count")
                .required(PrimitiveTypeName.DOUBLE).named("Share")
                .named("table");
        final File file = new File(dir, "table.parquet");
        try (ParquetWriter<Object[]> writer = ParquetWriter.writeFile(schema, file, (row, out) -> {
            out.write("Name", row[0]);
            // The optional field is written only when present, so Bob's row has no Count and must
            // read back as null.
            if (row[1] != null) {
                out.write("Count", row[1]);
            }
            out.write("Share", row[2]);
        })) {
            writer.write(new Object[]{"Ann", 12, 0.5});
            writer.write(new Object[]{"Bob", null, 2.0});
        }
        final MutableDataFrame<Integer, String, Object> dataFrame = load(file);
        assertEquals(List.of("Name", "Count", "Share"), columns(dataFrame));
        assertEquals(Arrays.asList("Ann", 12, 0.5), row(dataFrame, 0));
        assertEquals(Arrays.asList("Bob", null, 2.0), row(dataFrame, 1));
    }

    @Test
    void readsFirstDataFileInZipAndJar() throws Exception {
        for (String name : List.of("data.zip", "data.jar")) {
            final File file = new File(dir, name);
            try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
                // The manifest, the folder entry and the .doc file come before the CSV, so the
                // reader must skip all three. It must pick folder/my table.csv, whose name
                // contains a space, over the later other.csv.
                out.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
                out.putNextEntry(new ZipEntry("folder/"));
                out.putNextEntry(new ZipEntry("folder/notes.doc"));
                out.putNextEntry(new ZipEntry("folder/my table.csv"));
                out.write("Name,Count\nAnn,12\nBob,7\n".getBytes(StandardCharsets.UTF_8));
                out.putNextEntry(new ZipEntry("other.csv"));
                out.write("Other\nx\n".getBytes(StandardCharsets.UTF_8));
            }
            final MutableDataFrame<Integer, String, Object> dataFrame = load(file);
            assertEquals(List.of("Name", "Count"), columns(dataFrame));
            // Row 1 must be Bob with 7 as an Integer, which shows the CSV was typed the same way
            // it is when read directly.
            assertEquals(Arrays.asList("Bob", 7), row(dataFrame, 1));
        }
    }

    @Test
    void readsTreeMLLeavesWithTheirBranches() throws Exception {
        // Branch names become Level columns ahead of the declared leaf attributes. Leaf b sits
        // directly under Root, so its Level 2 is null, and size is declared Int so it reads as an
        // Integer.
        final MutableDataFrame<Integer, String, Object> dataFrame = load(write("tree.xml", "<?xml version=\"1.0\"?><!DOCTYPE tree SYSTEM \"treeml.dtd\"><tree>"
                + "<declarations><attributeDecl name=\"name\" type=\"String\"/><attributeDecl name=\"size\" type=\"Int\"/></declarations>"
                + "<branch><attribute name=\"name\" value=\"Root\"/>"
                + "<branch><attribute name=\"name\" value=\"A\"/><leaf><attribute name=\"name\" value=\"a1\"/><attribute name=\"size\" value=\"3\"/></leaf></branch>"
                + "<leaf><attribute name=\"name\" value=\"b\"/><attribute name=\"size\" value=\"4\"/></leaf>"
                + "</branch></tree>"));
        assertEquals(List.of("Level 1", "Level 2", "name", "size"), columns(dataFrame));
        assertEquals(Arrays.asList("Root", "A", "a1", 3), row(dataFrame, 0));
        assertEquals(Arrays.asList("Root", null, "b", 4), row(dataFrame, 1));
    }

    @Test
    void readsHCILPathsAfterTheAttributes() throws Exception {
        // The first line names the attributes and the second gives their types. Each data row then
        // adds its path after the attribute values, yet the Level columns are expected first.
        // Asia's path has one step, so its Level 2 is null, and the FLOAT value 4 reads as 4.0.
        final MutableDataFrame<Integer, String, Object> dataFrame = load(write("tree.tm3",
                "Count\tSize\nINTEGER\tFLOAT\n1\t2.5\tEurope\tFrance\n2\t4\tAsia\n"));
        assertEquals(List.of("Level 1", "Level 2", "Count", "Size"), columns(dataFrame));
        assertEquals(Arrays.asList("Europe", "France", 1, 2.5), row(dataFrame, 0));
        assertEquals(Arrays.asList("Asia", null, 2, 4.0), row(dataFrame, 1));
    }

    @Test
    void readsGeoJSONPropertiesAndShapes() throws Exception {
        // Feature properties become columns in order, followed by a Shape column. The 4-by-4
        // square gives an area of 16, and the MultiPolygon of two unit squares gives 2. B's null
        // pop must load as null.
        final MutableDataFrame<Integer, String, Object> dataFrame = load(write("map.geojson", "{\"type\": \"FeatureCollection\", \"features\": ["
                + "{\"type\": \"Feature\", \"properties\": {\"name\": \"A\", \"pop\": 10},"
                + " \"geometry\": {\"type\": \"Polygon\", \"coordinates\": [[[0, 0], [4, 0], [4, 4], [0, 4], [0, 0]]]}},"
                + "{\"type\": \"Feature\", \"properties\": {\"name\": \"B\", \"pop\": null}, \"geometry\": {\"type\": \"MultiPolygon\", \"coordinates\": ["
                + "[[[0, 0], [1, 0], [1, 1], [0, 1], [0, 0]]], [[[2, 2], [3, 2], [3, 3], [2, 3], [2, 2]]]]}}]}"));
        assertEquals(List.of("name", "pop", "Shape"), columns(dataFrame));
        assertEquals(Geometry.class, dataFrame.getColumnClass("Shape"));
        assertEquals(Arrays.asList("A", 10), row(dataFrame, 0).subList(0, 2));
        assertEquals(16, ((Geometry) dataFrame.getValueAt(0, "Shape")).getArea());
        assertEquals(2, ((MultiPolygon) dataFrame.getValueAt(1, "Shape")).getArea());
    }

    @Test
    void readsShapefileWithItsDbf() throws Exception {
        // Under the shapefile ring rule, the clockwise square is an outer ring and the
        // counter-clockwise hole is an inner ring, so the first record's area is 100 - 4 = 96. The
        // second record pairs the square with another clockwise ring, which makes two outer rings
        // and so a MultiPolygon with 2 parts.
        final double[][] square = {{0, 0}, {0, 10}, {10, 10}, {10, 0}, {0, 0}};
        final double[][] hole = {{2, 2}, {4, 2}, {4, 4}, {2, 4}, {2, 2}};
        final double[][] small = {{20, 20}, {20, 21}, {21, 21}, {21, 20}, {20, 20}};
        final byte[] first = polygonRecord(1, square, hole);
        final byte[] second = polygonRecord(2, square, small);
        final ByteBuffer shp = ByteBuffer.allocate(100 + first.length + second.length);
        // The file code and the length, counted in 16-bit words, are big-endian, while the version
        // and shape type 5 (polygon) are little-endian, as the shapefile header mixes byte orders.
        // The bounding box stays zero.
        shp.putInt(0, 9994).putInt(24, shp.capacity() / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(28, 1000).putInt(32, 5);
        shp.position(100);
        shp.put(first).put(second);
        Files.write(new File(dir, "map.shp").toPath(), shp.array());

        // The buffer holds a 32-byte header, two 32-byte field descriptors, one terminator byte
        // and two 19-byte records. Each record is 1 deletion flag byte, 10 bytes of NAME and 8
        // bytes of POP.
        final ByteBuffer dbf = ByteBuffer.allocate(32 + 2 * 32 + 1 + 2 * 19).order(ByteOrder.LITTLE_ENDIAN);
        // The header gives version byte 3, 2 records, a header length of 97 (32 + 64 + 1) and a
        // record length of 19.
        dbf.put(0, (byte) 3).putInt(4, 2).putShort(8, (short) 97).putShort(10, (short) 19);
        dbf.position(32);
        // Each descriptor is an 11-byte zero-padded name, a type letter and 4 reserved bytes, then
        // the field width (10 here) and 15 more bytes for the decimal count and reserved space.
        dbf.put("NAME\0\0\0\0\0\0\0C\0\0\0\0".getBytes(StandardCharsets.US_ASCII)).put((byte) 10).put(new byte[15]);
        dbf.put("POP\0\0\0\0\0\0\0\0N\0\0\0\0".getBytes(StandardCharsets.US_ASCII)).put((byte) 8).put(new byte[15]);
        // 0x0D ends the descriptors. In the first record, Café takes 5 UTF-8 bytes plus 5 spaces
        // to fill 10, and POP is right-aligned 120 in 8 bytes. The second record's POP is all
        // spaces and must read as null.
        dbf.put((byte) 0x0D).put(" Caf\u00e9          120".getBytes(StandardCharsets.UTF_8)).put(" Two               ".getBytes(StandardCharsets.US_ASCII));
        Files.write(new File(dir, "map.dbf").toPath(), dbf.array());
        // The .cpg file names UTF-8, so the two-byte é decodes correctly instead of as two
        // separate characters.
        write("map.cpg", "UTF-8");

        final MutableDataFrame<Integer, String, Object> dataFrame = load(new File(dir, "map.shp"));
        assertEquals(List.of("NAME", "POP", "Shape"), columns(dataFrame));
        assertEquals(Arrays.asList("Caf\u00e9", 120), row(dataFrame, 0).subList(0, 2));
        assertEquals(Arrays.asList("Two", null), row(dataFrame, 1).subList(0, 2));
        assertEquals(96, ((Polygon) dataFrame.getValueAt(0, "Shape")).getArea());
        assertEquals(2, ((MultiPolygon) dataFrame.getValueAt(1, "Shape")).getNumGeometries());
    }

    /** Makes a .shp polygon record of the given rings. */
    private static byte[] polygonRecord(int number, double[][]... rings) {
        final int points = Arrays.stream(rings).mapToInt(ring -> ring.length).sum();
        final ByteBuffer record = ByteBuffer.allocate(8 + 44 + 4 * rings.length + 16 * points);
        record.putInt(number).putInt((record.capacity() - 8) / 2).order(ByteOrder.LITTLE_ENDIAN).putInt(5);
        record.position(8 + 36);
        record.putInt(rings.length).putInt(points);
        // Each part starts at the running total of earlier points, giving start indices 0 and 5
        // for two five-point rings.
        for (int r = 0, start = 0; r < rings.length; start += rings[r++].length) {
            record.putInt(start);
        }
        for (double[][] ring : rings) {
            for (double[] point : ring) {
                record.putDouble(point[0]).putDouble(point[1]);
            }
        }
        return record.array();
    }

    /** sample.sav was written by GNU PSPP from sample.sps beside it. */
    @Test
    void readsSPSSWithValueLabelsAndDates() throws Exception {
        // This goes through the URL overload of getDataSource, since the file is a classpath
        // resource. Region shows the label text of its values, and the third row's missing day
        // must load as null.
        final MutableDataFrame<Integer, String, Object> dataFrame = DataSourceFactory.getDataSource(getClass().getResource("sample.sav")).loadDataFrame(null);
        assertEquals(List.of("Region", "Name", "Sales", "Day"), columns(dataFrame));
        assertEquals(Arrays.asList("North", "Ann", 12.5, JAN_2), row(dataFrame, 0));
        assertEquals(Arrays.asList("South", "Bob", 7.0, FEB_29), row(dataFrame, 1));
        assertEquals(Arrays.asList("North", "Cy", 3.25, null), row(dataFrame, 2));
    }

    @Test
    void readsFirstAccessTable() throws Exception {
        final File file = new File(dir, "data.accdb");
        // Zeta is created before Sales, yet the expected columns are those of Sales, so the table
        // chosen is not simply the first one created.
        try (Database database = DatabaseBuilder.create(Database.FileFormat.V2010, file)) {
            new TableBuilder("Zeta").addColumn(new ColumnBuilder("Other", DataType.TEXT)).toTable(database);
            new TableBuilder("Sales").addColumn(new ColumnBuilder("Name", DataType.TEXT)).addColumn(new ColumnBuilder("Amount", DataType.DOUBLE))
                    .addColumn(new ColumnBuilder("Day", DataType.SHORT_DATE_TIME)).toTable(database)
                    .addRow("Ann", 1.5, LocalDateTime.of(2024, 1, 2, 0, 0));
        }
        final MutableDataFrame<Integer, String, Object> dataFrame = load(file);
        assertEquals(List.of("Name", "Amount", "Day"), columns(dataFrame));
        assertEquals(Arrays.asList("Ann", 1.5, JAN_2), row(dataFrame, 0));
    }

    @Test
    void readsProjectExchangeAndXmlTasks() throws Exception {
        // One phase holds two subtasks, and only the two subtasks become rows, with the phase name
        // in Level 1; row 1 is Build, whose two-day duration reads as 2.
        final ProjectFile project = new ProjectFile();
        final Task phase = project.addTask();
        phase.setName("Phase");
        phase.setOutlineLevel(1);
        for (String name : List.of("Design", "Build")) {
            final Task task = phase.addTask();
            task.setName(name);
            task.setOutlineLevel(2);
            task.setDuration(Duration.getInstance(2, TimeUnit.DAYS));
            task.setStart(LocalDateTime.of(2024, 1, 2, 8, 0));
            task.setFinish(LocalDateTime.of(2024, 1, 3, 17, 0));
            task.setCost(100);
        }
        for (FileFormat format : List.of(FileFormat.MPX, FileFormat.MSPDI)) {
            // The same project is written as MPX and as MSPDI XML, and both must give identical
            // columns, with the format name used as the failure message.
            final File file = new File(dir, format == FileFormat.MPX ? "plan.mpx" : "plan.xml");
            new UniversalProjectWriter(format).write(project, file);
            final MutableDataFrame<Integer, String, Object> dataFrame = load(file);
            assertEquals(List.of("Level 1", "Name", "Duration", "Work", "Start", "Finish", "Cost", "% Complete", "Resources"), columns(dataFrame), format.name());
            assertEquals(2, dataFrame.getRowCount());
            assertEquals(Arrays.asList("Phase", "Build", 2), row(dataFrame, 1).subList(0, 3));
            assertInstanceOf(Date.class, dataFrame.getValueAt(1, "Start"));
            // Cost is compared through intValue, so any numeric type the reader returns for it
            // passes.
            assertEquals(100, ((Number) dataFrame.getValueAt(1, "Cost")).intValue());
        }
    }

    @Test
    void countsWordsOfTextRtfAndHtml() throws Exception {
        // The same sentence appears in all three formats. The HTML splits it between the title and
        // the body, and the style and script contents must not count as words. The expected rows
        // fit five lower-cased words ordered by count and then alphabetically: the (2), and, cat,
        // don't, hat. The apostrophe is kept, and &#39; is decoded into it.
        final List<String> files = List.of(write("a.txt", "The cat and the hat. Don't!").getName(),
                write("a.rtf", "{\\rtf1\\ansi{\\fonttbl\\f0\\fswiss Helvetica;}\\f0\\pard The cat and the hat. Don't!\\par}").getName(),
                write("a.html", "<html><head><title>The cat</title><style>p {color: red}</style><script>var x = 1;</script></head>"
                        + "<body><p>and the hat. Don&#39;t!</p></body></html>").getName());
        for (String name : files) {
            final MutableDataFrame<Integer, String, Object> dataFrame = load(new File(dir, name));
            assertEquals(List.of("Word", "Count"), columns(dataFrame), name);
            assertEquals(5, dataFrame.getRowCount(), name);
            assertEquals(Arrays.asList("the", 2), row(dataFrame, 0), name);
            assertEquals(Arrays.asList("don't", 1), row(dataFrame, 3), name);
        }
    }
}
