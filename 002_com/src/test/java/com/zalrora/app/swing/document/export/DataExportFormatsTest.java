/*
 * Saves a cities document, grouped by region and country, through each File > Export Data format
 * and reads each file back to compare its City column. openWithParisFiltered opens the document,
 * filters row 0 and waits for the subset to lose that row. save writes to a file named after the
 * format's extension, and cities reads it back with an Arrow reader for .arrow files and with
 * DataSourceFactory for the rest. properties reaches into a format's "properties" field to switch
 * its options, such as including filtered rows or writing leaves only.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import org.apache.arrow.memory.RootAllocator;
import org.apache.arrow.vector.FieldVector;
import org.apache.arrow.vector.VectorSchemaRoot;
import org.apache.arrow.vector.ipc.ArrowFileReader;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The File > Export Data formats write the document's rows, and each file reads back.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class DataExportFormatsTest {
    // ALL is the expected row order of the document; UNFILTERED drops index 0, Paris, the row the
    // setup filters.
    private static final List<String> ALL = List.of("Paris", "Lyon", "Berlin", "Tokyo", "Osaka", "Beijing");
    private static final List<String> UNFILTERED = ALL.subList(1, 6);

    @TempDir
    Path dir;

    private TreeMapDocument document;

    /** Opens the cities grouped by region and country, with Paris filtered out. */
    @BeforeEach
    void openWithParisFiltered() throws Exception {
        document = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES);
        TreeMapModel model = document.getTreeMapModel();
        TestDocuments.groupCities(model);
        model.waitUntilReady();

        // Row 0 is filtered through the visual filter; the subset follows it later, not at once.
        document.getVisual().getFilter().setFiltered(0, true, "test");
        long end = System.currentTimeMillis() + 10000;
        // Polls every 10 ms for up to 10 seconds; on timeout the loop just ends, and the tests
        // then get the unfiltered rows.
        while (document.getSubsetDataFrame().getRowCount() != 5 && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
    }

    /** Saves the document as File > Export Data does, into a file with the format's extension. */
    private File save(ExportFormat<TreeMapDocument> format) throws Exception {
        // The name ends in the format's own extension, which cities uses to pick the reader.
        File file = dir.resolve("export." + format.getFileFilter().getDefaultExtension()).toFile();
        format.save(() -> document, file);
        return file;
    }

    private static ExportFormatProperties properties(ExportFormat<TreeMapDocument> format) throws Exception {
        // getDeclaredField looks only at the format's runtime class, not its superclasses, so the
        // field must be declared there.
        return (ExportFormatProperties) format.getClass().getDeclaredField("properties").get(format);
    }

    /** The City column of the file, read by the program's reader for the type (Arrow with Arrow). */
    private static List<String> cities(File file) throws Exception {
        List<String> cities = new ArrayList<>();
        if (file.getName().endsWith(".arrow")) {
            // The allocator, stream and reader are closed in reverse order when the block ends.
            try (RootAllocator allocator = new RootAllocator();
                 FileInputStream in = new FileInputStream(file);
                 ArrowFileReader reader = new ArrowFileReader(in.getChannel(), allocator)) {
                VectorSchemaRoot root = reader.getVectorSchemaRoot();
                // Each loaded batch replaces the root's contents, so the rows of each batch are
                // read before the next load.
                while (reader.loadNextBatch()) {
                    FieldVector vector = root.getVector("City");
                    for (int r = 0; r < root.getRowCount(); r++) {
                        cities.add(vector.getObject(r).toString());
                    }
                }
            }
            return cities;
        }
        // Formats other than Arrow are read back through the program's own data source for the
        // file.
        DataFrame frame = DataSourceFactory.getDataSource(file).loadDataFrame(null);
        Object city = null;
        for (Object column : frame.columns()) {
            // The City column is picked by name; with several such columns the last one wins.
            if ("City".equals(frame.getColumnName(column))) {
                city = column;
            }
        }
        for (Object row : frame.rows()) {
            cities.add(String.valueOf(frame.getValueAt(row, city)));
        }
        return cities;
    }

    @Test
    void eachFormatWritesTheRowsThatAreNotFiltered() throws Exception {
        // The same document goes through every format in turn, so the checks cover each format's
        // output.
        for (ExportFormat<TreeMapDocument> format : ExportDataAction.getExportFormats(false)) {
            if (format instanceof TabDelimitedExportFormat) {
                // the tab-delimited format writes the tree's nodes: its rows are the leaves, and
                // filtered ones are left out under Options > Hide Filtered
                properties(format).getProperty(ExportFormatProperties.PROPERTY_ONLYLEAFNODES).setValue(true);
                // Hiding filtered items is a model setting; once set it stays on for the later
                // formats of the loop.
                document.getTreeMapModel().getSettings().setHideFilterResults(true);
            }
            // The format's description is the failure message, naming the format that wrote the
            // wrong rows.
            assertEquals(UNFILTERED, cities(save(format)), format.getFileFilter().getDescription());
        }
    }

    @Test
    void includeFilteredWritesEveryRow() throws Exception {
        for (ExportFormat<TreeMapDocument> format : ExportDataAction.getExportFormats(false)) {
            // The tab-delimited format is skipped: it writes tree nodes, not the document's rows.
            if (!(format instanceof TabDelimitedExportFormat)) {
                // With PROPERTY_FILTERED on, the filtered Paris row is written too, so all six
                // cities come back.
                properties(format).getProperty(ExportFormatProperties.PROPERTY_FILTERED).setValue(true);
                assertEquals(ALL, cities(save(format)), format.getFileFilter().getDescription());
            }
        }
    }

    @Test
    void tabDelimitedWritesEveryNodeOfTheTreeWithItsLevelWhileFilteredAreShown() throws Exception {
        List<String> lines = Files.readAllLines(save(new TabDelimitedExportFormat()).toPath());
        // The first line is the header: the indent, color and size columns, then the data's
        // columns.
        assertEquals("Indent\tColor\tSize\tRegion\tCountry\tCity\tPopulation\tGrowth", lines.get(0));
        // 13 lines: the header, 2 regions, 4 countries and 6 cities, Paris among them as filtered
        // items are shown.
        assertEquals(1 + 2 + 4 + 6, lines.size());
        // Leaves carry indent 3, and there is one per city.
        assertEquals(6, lines.stream().filter(line -> line.startsWith("3\t")).count());
        // Lines come in preorder: header, Europe, France, then Paris at index 3, with a color
        // written as "#" followed by its code.
        assertTrue(lines.get(3).startsWith("3\t#") && lines.get(3).endsWith("\tEurope\tFrance\tParis\t2100\t0.5"), lines.get(3));
    }
}
