/*
 * Builds a directory with a.txt at the top and b.csv two folders down. It then checks that
 * DirectoryDataSource lists one row per file, with one column per folder level followed by Name,
 * Size and Date. Size is the byte count as a Long. A file closer to the root leaves its deeper
 * level columns null.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

class DirectoryDataSourceTest {

    @TempDir
    File dir;

    @Test
    void listsEachFileWithItsFoldersSizeAndDate() throws IOException {
        Files.write(new File(dir, "a.txt").toPath(), new byte[3]);
        Files.createDirectories(new File(dir, "sub/deeper").toPath());
        Files.write(new File(dir, "sub/deeper/b.csv").toPath(), new byte[5]);

        // The temporary directory itself is the root, so its own name appears in no level column.
        final MutableDataFrame<Integer, String, Object> dataFrame = new DirectoryDataSource(dir).loadDataFrame(null);

        final List<String> columns = new ArrayList<>();
        dataFrame.columns().forEach(columns::add);
        assertEquals(List.of("Level 1", "Level 2", "Name", "Size", "Date"), columns);
        assertEquals(2, dataFrame.getRowCount());
        // The file at the top has both levels null and a size of 3 from its three zero bytes, and
        // it is expected as row 0, ahead of the nested file.
        assertEquals(Arrays.asList(null, null, "a.txt", 3L), Arrays.asList(dataFrame.getValueAt(0, "Level 1"),
                dataFrame.getValueAt(0, "Level 2"), dataFrame.getValueAt(0, "Name"), dataFrame.getValueAt(0, "Size")));
        assertEquals(Arrays.asList("sub", "deeper", "b.csv", 5L), Arrays.asList(dataFrame.getValueAt(1, "Level 1"),
                dataFrame.getValueAt(1, "Level 2"), dataFrame.getValueAt(1, "Name"), dataFrame.getValueAt(1, "Size")));
        assertInstanceOf(Date.class, dataFrame.getValueAt(1, "Date"));
    }
}
