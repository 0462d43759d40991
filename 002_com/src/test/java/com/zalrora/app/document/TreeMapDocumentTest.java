/*
 * Opens the six-city CSV before each test, grouped by Region then Country, sized by Population and
 * coloured by average Growth. It then checks the resulting tree, the aggregate sizes and colours,
 * and that probing, selection and filter pass both ways between the document's visual and the
 * model. The visual addresses data rows by index (Paris 0, Lyon 1, Berlin 2, Tokyo 3, Osaka 4,
 * Beijing 5), while the model addresses tree nodes. The node helper finds those nodes by walking
 * label paths from the root.
 */
package com.zalrora.app.document;

import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.visual.Visual;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.AggregationFactory;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class TreeMapDocumentTest {
    @TempDir
    Path dir;

    private TreeMapDocument document;
    private TreeMapModel model;

    @BeforeEach
    void openGroupedByRegionAndCountry() throws Exception {
        document = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES);
        model = document.getTreeMapModel();
        // Average aggregation makes a group's colour value the mean of its rows, so Europe gets
        // (0.5 + 1.5 + 2.0) / 3 = 4/3 rather than the sum 4.0.
        TestDocuments.colorCities(model).getFieldSettings(field("Growth")).setAggregation(AggregationFactory.AVERAGE_AGGREGATION);
        // Waits so that every test reads the tree built from these settings.
        model.waitUntilReady();
    }

    private TreeMapField field(String column) {
        return model.getTreeMapField(column);
    }

    // Descends one level per label, keeping the child whose label matches; with no labels it
    // returns the root, and if several children match, the last one wins.
    private AbstractTreeMapNode node(String... path) {
        AbstractTreeMapNode node = (AbstractTreeMapNode) model.getRoot();
        for (String label : path) {
            AbstractTreeMapNode found = null;
            for (Object child : model.getChildren(node)) {
                if (label.equals(model.getLabelName(child))) {
                    found = (AbstractTreeMapNode) child;
                }
            }
            node = found;
        }
        return node;
    }

    private List<String> childLabels(AbstractTreeMapNode node) {
        List<String> labels = new ArrayList<>();
        for (Object child : model.getChildren(node)) {
            labels.add(model.getLabelName(child));
        }
        // Sorts in natural order so the assertions do not depend on the order of the children.
        labels.sort(null);
        return labels;
    }

    @Test
    void groupsRowsByTheTwoColumns() {
        assertEquals(List.of("Asia", "Europe"), childLabels(node()));
        assertEquals(List.of("France", "Germany"), childLabels(node("Europe")));
        assertEquals(List.of("China", "Japan"), childLabels(node("Asia")));
        assertEquals(List.of("Lyon", "Paris"), childLabels(node("Europe", "France")));
        // Paris is the first data row after the header, so its leaf carries row 0.
        assertEquals(0, node("Europe", "France", "Paris").getRow());
    }

    @Test
    void sumsSizesAndSizesAreasInProportion() {
        // Europe sums 2100 + 500 + 3600 = 6200, and Japan sums 14000 + 2700 = 16700.
        assertEquals(6200.0, ((Number) model.getAggregateValue(node("Europe"), field("Population"))).doubleValue(), 1e-9);
        assertEquals(16700.0, ((Number) model.getAggregateValue(node("Asia", "Japan"), field("Population"))).doubleValue(), 1e-9);
        // Asia sums 14000 + 2700 + 21500 = 38200, so the two regions total 44400, and Europe's
        // share of the area must be 6200 / 44400, about 0.1396.
        double total = model.getSize(node("Europe")) + model.getSize(node("Asia"));
        assertEquals(6200.0 / 44400.0, model.getSize(node("Europe")) / total, 1e-6);
    }

    @Test
    void coloursNodesWithTheColourMapOfTheColourColumn() {
        com.daltevex.colormap.ColorMap colorMap = model.getPredefinedColorMap("Growth");
        // A leaf takes the colour of its own Growth value, 3.0 for Beijing, while a group takes
        // the colour of its averaged value.
        assertEquals(colorMap.getColor(3.0), model.getColor(node("Asia", "China", "Beijing")));
        assertEquals(colorMap.getColor(4.0 / 3.0), model.getColor(node("Europe")));
        // Tokyo at -0.5 and Beijing at 3.0 lie far apart on the map, so their colours must differ.
        assertNotEquals(model.getColor(node("Asia", "Japan", "Tokyo")), model.getColor(node("Asia", "China", "Beijing")));
    }

    @Test
    void probingPassesBetweenVisualAndModel() {
        Visual visual = document.getVisual();
        // Row 2 is Berlin, so probing that row in the visual must probe the Berlin leaf in the
        // model.
        visual.getProbing().setSelected(2);
        assertEquals(node("Europe", "Germany", "Berlin"), model.getProbing().getSelected());

        model.getProbing().setSelected(node("Asia", "Japan", "Tokyo"));
        assertEquals(3, visual.getProbing().getSelected());
    }

    @Test
    void selectionPassesBetweenVisualAndModel() {
        Visual visual = document.getVisual();
        // Selecting the Europe group selects its three rows 0 to 2, so Lyon at row 1 is selected
        // and Tokyo at row 3 is not.
        model.getSelection().setSelectedIterable(List.of(node("Europe")));
        assertEquals(3, visual.getSelection().getSelectedCount());
        assertTrue(visual.getSelection().isSelected(1));
        assertFalse(visual.getSelection().isSelected(3));

        // Replacing the visual's selection with Beijing's row 5 must also clear Europe from the
        // model's selection.
        visual.getSelection().setSelectedIterable(List.of(5));
        assertTrue(model.getSelection().isSelected(node("Asia", "China", "Beijing")));
        assertFalse(model.getSelection().isSelected(node("Europe")));
    }

    @Test
    void filterPassesBetweenVisualAndModel() {
        Visual visual = document.getVisual();
        // Filtering row 0 filters only the Paris leaf, and its sibling Lyon stays visible.
        visual.getFilter().setFiltered(0, true, "test");
        assertTrue(model.getFilter().isFiltered(node("Europe", "France", "Paris")));
        assertFalse(model.getFilter().isFiltered(node("Europe", "France", "Lyon")));

        // Tokyo maps to row 3 only, so its neighbour Osaka at row 4 stays unfiltered.
        model.getFilter().setFiltered(node("Asia", "Japan", "Tokyo"), true, "test");
        assertTrue(visual.getFilter().isFiltered(3));
        assertFalse(visual.getFilter().isFiltered(4));
    }

    @Test
    void removingAVariableInUseGivesItsPlacesToTheDefaults() {
        WrappedDataFrame dataFrame = (WrappedDataFrame) model.getDataFrame();
        // The derived column becomes a field of the model, so it can be chosen for colour, height
        // and labels below.
        ExpressionCalculatedColumn margin = new ExpressionCalculatedColumn("Margin", "[Growth] / [Population]");
        dataFrame.addDerivedColumn(margin);
        model.getSettings().getColorVariableSelection().setSelected(field("Margin"));
        model.getSettings().getHeightVariableSelection().setSelected(field("Margin"));
        model.getSettings().getLabelVariablesSelection().setSelectedIterable(List.of(field("Margin")));
        model.waitUntilReady();

        // After removal, the colour falls back to Growth, the height to NoTreeMapField, the labels
        // to City, and the tooltips to the 5 original columns.
        dataFrame.removeDerivedColumn(margin);
        model.waitUntilReady();
        assertEquals(field("Growth"), model.getSettings().getColorTreeMapField());
        assertEquals(new NoTreeMapField(), model.getSettings().getHeightTreeMapField());
        List<Object> labels = new ArrayList<>();
        for (Object label : model.getSettings().getLabelVariablesSelection()) {
            labels.add(label);
        }
        assertEquals(List.of(field("City")), labels);
        assertEquals(5, model.getSettings().getTooltipVariablesSelection().getSelectedCount());
        // The City values must still read correctly after the derived column is gone.
        assertEquals("Beijing", model.getStringValue(node("Asia", "China", "Beijing"), field("City"),
                model.getSettings().getFieldSettings(field("City"))));
    }
}
