/*
 * Tests the tree table built for a grouped cities document. It covers the rows listed, expanding
 * and collapsing, popup actions, search, column hiding under grouping, and selection passing
 * between table and model. Before each test, the setup opens a fresh document, groups the cities,
 * waits for the model, builds the table on the event thread and keeps its TreeTable in a field.
 * Helpers read row labels and column names from the table and look up model nodes by label. Tests
 * that read or click run on the event thread. The grouping tests change settings from the test
 * thread and wait through SwingDriver.until for the columns to change.
 */
package com.zalrora.app.swing.presentation.implementation.treetable;

import com.jidesoft.grid.TreeTable;
import com.jidesoft.swing.Searchable;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.swing.SwingDriver;
import com.zalrora.app.swing.presentation.implementation.TreeMapRow;
import com.zalrora.app.swing.treetable.JideTreeTable;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class TreeTablePanelTest {
    @TempDir
    Path dir;

    private TreeMapModel model;
    private TreeTable treeTable;

    @BeforeEach
    void openTreeTable() throws Exception {
        // dir is an instance field, so each test opens its document in a new temporary directory.
        model = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES).getTreeMapModel();
        TestDocuments.groupCities(model);
        model.waitUntilReady();
        SwingUtilities.invokeAndWait(() -> {
            // as JideTreeMapView.createTreeTable builds it
            TreeTablePanel panel = (TreeTablePanel) new JideTreeTable(model).getNativeComponent();
            treeTable = panel.getTreeTable();
        });
    }

    // Labels of the visible rows in display order; rows under collapsed branches are not included.
    private List<String> rowLabels() {
        List<String> labels = new ArrayList<>();
        for (int r = 0; r < treeTable.getRowCount(); r++) {
            labels.add(((TreeMapRow) treeTable.getRowAt(r)).getNode().getLabelName());
        }
        return labels;
    }

    private List<String> columnNames() {
        List<String> names = new ArrayList<>();
        for (int c = 0; c < treeTable.getColumnCount(); c++) {
            names.add(treeTable.getColumnName(c));
        }
        return names;
    }

    // Returns -1 when no visible row has the label.
    private int row(String label) {
        return rowLabels().indexOf(label);
    }

    // Returns the first node in preorder with the label, or null if none matches.
    private AbstractTreeMapNode node(String label) {
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            if (label.equals(model.getLabelName(node))) {
                return (AbstractTreeMapNode) node;
            }
        }
        return null;
    }

    // Clicks every popup item whose text matches exactly, and does nothing if none matches.
    // doClick runs the item's action before returning.
    private void clickPopupItem(String text) {
        for (java.awt.Component item : treeTable.getComponentPopupMenu().getComponents()) {
            if (item instanceof JMenuItem && text.equals(((JMenuItem) item).getText())) {
                ((JMenuItem) item).doClick();
            }
        }
    }

    @Test
    void listsTheNodesOfTheTree() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // At first only the top-level groups appear as rows.
            assertEquals(Set.of("Asia", "Europe"), new HashSet<>(rowLabels()));
            clickPopupItem("Expand All");
            Set<String> nodes = new HashSet<>();
            for (Object node : model.preorderEnumeration(model.getRoot())) {
                if (node != model.getRoot()) {
                    nodes.add(model.getLabelName(node));
                }
            }
            // After Expand All there is one row for each of the twelve non-root nodes.
            assertEquals(12, treeTable.getRowCount());
            assertEquals(nodes, new HashSet<>(rowLabels()));
        });
    }

    @Test
    void groupingHidesTheGroupByColumnsButNoOther() throws Exception {
        // Groups by Country and then Region. The lambda passed to until yields null while Country
        // is still a column, and the column names once it is gone. The expected list has Region as
        // the tree column, Size and Color after it, and no Country.
        model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Country"), model.getTreeMapField("Region")));
        List<String> columns = SwingDriver.until(() -> columnNames().contains("Country") ? null : columnNames());
        // Region, the first data column, is the tree column
        assertEquals(List.of("Region", "Size", "Color", "City", "Population", "Growth"), columns);
    }

    @Test
    void groupingByNothingShowsAgainTheColumnsAnEarlierGroupingHid() throws Exception {
        // Grouping by Country first hides that column. An empty grouping must then bring it back.
        model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Country")));
        SwingDriver.until(() -> columnNames().contains("Country") ? null : columnNames());
        model.getSettings().getGroupByVariablesSelection().setSelectedIterable(List.of());
        // The condition is reversed here: the lambda yields the names only once Country is a
        // column again.
        List<String> columns = SwingDriver.until(() -> columnNames().contains("Country") ? columnNames() : null);
        assertEquals(List.of("Region", "Size", "Color", "Country", "City", "Population", "Growth"), columns);
    }

    @Test
    void expandsAndCollapsesRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int asia = row("Asia");
            // Passing true expands Asia's row and false collapses it. Asia's two countries make
            // four rows in all.
            treeTable.expandRow(asia, true);
            assertEquals(4, treeTable.getRowCount());
            // A parent's children follow its row directly. Their order is not checked, so the
            // labels are compared as a set.
            assertEquals(Set.of("China", "Japan"), new HashSet<>(rowLabels().subList(asia + 1, asia + 3)));
            treeTable.expandRow(asia, false);
            assertEquals(2, treeTable.getRowCount());
            // Expand All followed by Collapse All must return the table to the two top-level rows.
            clickPopupItem("Expand All");
            clickPopupItem("Collapse All");
            assertEquals(Set.of("Asia", "Europe"), new HashSet<>(rowLabels()));
        });
    }

    @Test
    void searchFindsANodeInACollapsedBranch() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            Searchable searchable = Searchable.getSearchable(treeTable);
            // Tokyo's branch starts collapsed. The search must still find it, and selecting the
            // found index must show its row.
            int found = searchable.findFirst("Tokyo");
            searchable.adjustSelectedIndex(found, false);
            assertEquals("Tokyo", ((TreeMapRow) treeTable.getRowAt(treeTable.getSelectedRow())).getNode().getLabelName());
            // Selecting the row in the table must also select the node in the model.
            assertTrue(model.getSelection().isSelected(node("Tokyo")));
        });
    }

    @Test
    void selectionPassesBetweenTableAndModel() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            int europe = row("Europe");
            // Selecting one row in the table must select exactly that one node in the model.
            treeTable.setRowSelectionInterval(europe, europe);
            assertTrue(model.getSelection().isSelected(node("Europe")));
            assertEquals(1, model.getSelection().getSelectedCount());

            // The other direction: Berlin sits in a collapsed branch, yet the table must end with
            // exactly its row selected.
            model.getSelection().setSelectedIterable(List.of(node("Berlin")));
            assertEquals(1, treeTable.getSelectedRowCount());
            assertEquals("Berlin", ((TreeMapRow) treeTable.getRowAt(treeTable.getSelectedRow())).getNode().getLabelName());
        });
    }
}
