/*
 * Checks that the details table shows a group's aggregated values when that group is probed. The
 * test groups the populations document by Region, builds a SwingDetails and sets the probing to
 * the Europe group. On the event thread it then reads the table's first two columns into a
 * name-to-value map and checks the Region, City and Population entries.
 */
package com.zalrora.swing.details;

import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingDetailsTest {
    @TempDir
    Path dir;

    @Test
    void probingAGroupShowsItsAggregatedValues() throws Exception {
        TreeMapModel model = TestDocuments.open(dir, "cities.csv", TestDocuments.POPULATIONS).getTreeMapModel();
        model.getSettings().getGroupByVariablesSelection().setSelectedIterable(Collections.singletonList(model.getTreeMapField("Region")));
        model.waitUntilReady();

        // as SwingTreeMapView.createDetails builds it
        SwingDetails details = new SwingDetails(model);
        // Only the top-level groups are searched for Europe.
        for (Object node : model.getChildren(model.getRoot())) {
            if ("Europe".equals(model.getLabelName(node))) {
                model.getProbing().setSelected(node);
            }
        }
        // Maps column 0 to column 1 for each row; if a name repeats, the later row wins.
        Map<Object, Object> values = new HashMap<>();
        SwingUtilities.invokeAndWait(() -> {
            JTable table = details.getTable();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.put(table.getValueAt(row, 0), table.getValueAt(row, 1));
            }
        });

        assertEquals("Europe", values.get("Region"));
        // City shows as an empty string for the group.
        assertEquals("", values.get("City"));
        // The value is read as text, parsed as a double and truncated, so both "5700" and "5700.0"
        // pass.
        assertEquals(5700, Double.valueOf((String) values.get("Population")).intValue());
    }
}
