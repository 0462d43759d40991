package com.zalrora.swing.details;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.persistence.DefaultDataSourcePersistence;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingDetailsTest {
    private static final String CSV = "Region,City,Population\n"
            + "Europe,Paris,2100\n"
            + "Europe,Berlin,3600\n"
            + "Asia,Tokyo,14000\n";

    @TempDir
    Path dir;

    @Test
    void probingAGroupShowsItsAggregatedValues() throws Exception {
        File file = dir.resolve("cities.csv").toFile();
        Files.writeString(file.toPath(), CSV);
        DataSource dataSource = DataSourceFactory.getDataSource(file);
        TreeMapDocument document = new TreeMapDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataSource.loadDataFrame(null),
                new DefaultDataSourcePersistence(dataSource), (CPFactory) SwingFactory.getInstance(),
                (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
        TreeMapModel model = document.getTreeMapModel();
        model.getSettings().getGroupByVariablesSelection().setSelectedIterable(Collections.singletonList(model.getTreeMapField("Region")));
        model.waitUntilReady();

        // as SwingTreeMapView.createDetails builds it
        SwingDetails details = new SwingDetails(model);
        for (Object node : model.getChildren(model.getRoot())) {
            if ("Europe".equals(model.getLabelName(node))) {
                model.getProbing().setSelected(node);
            }
        }
        Map<Object, Object> values = new HashMap<>();
        SwingUtilities.invokeAndWait(() -> {
            JTable table = details.getTable();
            for (int row = 0; row < table.getRowCount(); row++) {
                values.put(table.getValueAt(row, 0), table.getValueAt(row, 1));
            }
        });

        assertEquals("Europe", values.get("Region"));
        assertEquals("", values.get("City"));
        assertEquals(5700, Double.valueOf((String) values.get("Population")).intValue());
    }
}
