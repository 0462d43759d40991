/*
 * Checks that the tree plot draws a mark for every non-root node and fills each leaf's mark with
 * that leaf's colour. The test opens the cities document, colours it with Growth averaged, and
 * waits for the model. On the event thread it builds the plot, panel and frame, paints the view
 * into an offscreen image and compares the centre pixel of each leaf mark with the colour from the
 * model.
 */
package com.zalrora.app.swing.presentation.implementation.treeplot;

import com.zalrora.AggregationFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.treeplot.SwingTreePlot;
import com.zalrora.swing.treeplot.SwingTreePlotView;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.image.BufferedImage;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingTreePlotPanelTest {
    @TempDir
    Path dir;

    @Test
    void drawsOneMarkPerNode() throws Exception {
        TreeMapDocument document = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES);
        TreeMapModel model = document.getTreeMapModel();
        // colorCities returns the settings it changed. Growth is then averaged wherever values are
        // aggregated.
        TestDocuments.colorCities(model).getFieldSettings(model.getTreeMapField("Growth")).setAggregation(AggregationFactory.AVERAGE_AGGREGATION);
        model.waitUntilReady();

        SwingUtilities.invokeAndWait(() -> {
            // as JideTreeMapView.createTreePlot and SwingTreeMapView.createTreePlotPanel build it
            SwingTreePlot treePlot = new SwingTreePlot(document.getTreePlotModel());
            SwingTreePlotPanel panel = new SwingTreePlotPanel<>(treePlot);
            // The view is painted only after the panel is placed in a frame; the image takes the
            // view's width and height at that point.
            JFrame frame = TestDocuments.frame(panel);

            SwingTreePlotView view = treePlot.getView();
            // An RGB image stores no alpha, so getRGB returns opaque values that can be compared
            // with Color.getRGB.
            BufferedImage image = new BufferedImage(view.getWidth(), view.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            view.paint(g);
            g.dispose();

            int marks = 0;
            for (Object node : model.preorderEnumeration(model.getRoot())) {
                // The root is skipped, so only its descendants need marks.
                if (node == model.getRoot()) {
                    continue;
                }
                Shape mark = view.getMarkShape(node);
                assertNotNull(mark, model.getLabelName(node));
                marks++;
                // Every mark is counted, but only leaf marks have their colour checked.
                if (model.hasNoChildren(node)) {
                    // Centre coordinates are truncated to whole pixels before sampling.
                    int x = (int) mark.getBounds2D().getCenterX();
                    int y = (int) mark.getBounds2D().getCenterY();
                    Color color = (Color) model.getColor(node).getNativeColor();
                    assertEquals(color.getRGB(), image.getRGB(x, y), model.getLabelName(node));
                }
            }
            // The cities document, as opened and coloured here, has twelve nodes below the root.
            assertEquals(12, marks);
            frame.dispose();
        });
    }
}
