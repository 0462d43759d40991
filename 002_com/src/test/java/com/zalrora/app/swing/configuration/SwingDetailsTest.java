/*
 * Checks that selecting a node through the model's probing fills the SwingDetails table with that
 * node's column names and values. Everything runs on the event thread: the details view is built
 * and given the model, Berlin is found among the root's children and probed, and the two-column
 * table is copied into a map that the assertions read afterwards.
 */
package com.zalrora.app.swing.configuration;

import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingDetailsTest {
    @TempDir
    Path dir;

    @Test
    void probingANodeFillsTheDetails() throws Exception {
        TreeMapModel model = TestDocuments.open(dir, "cities.csv", TestDocuments.POPULATIONS).getTreeMapModel();
        model.waitUntilReady();

        Map<String, Object> values = new HashMap<>();
        SwingUtilities.invokeAndWait(() -> {
            // as JideTreeMapView.createDetails builds it
            SwingDetails details = new SwingDetails();
            details.setModel(model);
            // The native component is a scroll pane whose viewport holds the table.
            JTable table = (JTable) ((JScrollPane) details.getNativeComponent()).getViewport().getView();
            for (Object node : model.getChildren(model.getRoot())) {
                if ("Berlin".equals(model.getLabelName(node))) {
                    model.getProbing().setSelected(node);
                }
            }
            for (int row = 0; row < table.getRowCount(); row++) {
                values.put((String) table.getValueAt(row, 0), table.getValueAt(row, 1));
            }
        });

        // Exactly three rows are expected; Population is compared through intValue, so any Number
        // type passes.
        assertEquals(3, values.size());
        assertEquals("Berlin", values.get("City"));
        assertEquals(3600, ((Number) values.get("Population")).intValue());
    }
}
