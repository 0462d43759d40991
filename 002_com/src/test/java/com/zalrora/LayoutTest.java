/*
 * Builds a treemap from seven rows grouped by Kind into groups A, B and C, sized by Value, on a
 * 400x300 area. It then checks the layouts that follow changes to the settings. Each settings
 * change starts a new layout, and waitUntilReady is called before any shape is read. node finds a
 * node by label through a preorder walk, and area measures the area of its shape.
 */
package com.zalrora;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.geom.Dimension;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.zalrora.swing.SwingAlgorithmFactory;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The model's enumerations and nodes are used untyped here.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
class LayoutTest {
    private DefaultTreeMapModel model;
    private TreeMapSettings settings;

    @BeforeEach
    void groupSevenItemsByKind() {
        DefaultDataFrame<Integer, String, Object> data = new DefaultDataFrame<>();
        data.addColumn("Kind", "Kind", String.class);
        data.addColumn("Name", "Name", String.class);
        data.addColumn("Value", "Value", Double.class);
        // The values are perfect squares, so square-root scaling gives whole ratios, such as 64/1
        // becoming 8/1.
        Object[][] rows = {{"A", "a1", 1.0}, {"A", "a2", 4.0}, {"A", "a3", 16.0}, {"A", "a4", 64.0},
                {"B", "b1", 9.0}, {"B", "b2", 25.0}, {"C", "c1", 36.0}};
        for (Object[] values : rows) {
            Integer row = data.addRow();
            data.setValueAt(row, "Kind", values[0]);
            data.setValueAt(row, "Name", values[1]);
            data.setValueAt(row, "Value", values[2]);
        }
        model = new DefaultTreeMapModel(data, (CPFactory) SwingFactory.getInstance(), (ColorMapFactory) SwingColorMapFactory.getInstance(),
                SwingImageFactory.getInstance());
        settings = model.getSettings();
        settings.setDimension(new Dimension(400, 300));
        // Grouping by Kind puts A, B and C under the root, with the named rows as their leaves.
        settings.getGroupByVariablesSelection().setSelectedIterable(List.of(model.getTreeMapField("Kind")));
        settings.getSizeVariableSelection().setSelected(model.getTreeMapField("Value"));
        // Waits for the first layout, so every test starts from placed shapes.
        model.waitUntilReady();
    }

    // Returns the first node in preorder with this label, or null when there is none. Labels are
    // unique in this data.
    private AbstractTreeMapNode node(String label) {
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            if (label.equals(((AbstractTreeMapNode) node).getLabelName())) {
                return (AbstractTreeMapNode) node;
            }
        }
        return null;
    }

    private static double area(AbstractTreeMapNode node) {
        // The absolute value is taken so the sign of the computed area plays no part.
        return Math.abs(AbstractLabeling.getArea(node.getShape()));
    }

    @Test
    void everyAlgorithmPlacesChildrenInsideTheirParentAndSpaceFillingOnesSizeThem() {
        for (Algorithm algorithm : SwingAlgorithmFactory.getInstance().getAlgorithms()) {
            // Shapes are cleared first, so a null shape after the run means this algorithm placed
            // nothing and was not left over from the last one.
            for (Object node : model.preorderEnumeration(model.getRoot())) {
                ((AbstractTreeMapNode) node).setShape(null);
            }
            settings.getDefaultFieldSettings().setAlgorithm(algorithm);
            model.waitUntilReady();
            for (Object o : model.preorderEnumeration(model.getRoot())) {
                AbstractTreeMapNode node = (AbstractTreeMapNode) o;
                assertNotNull(node.getShape(), algorithm + ": " + node);
                // The root has no parent to be inside, so only its non-null shape is checked.
                if (node.getParent() == null) {
                    continue;
                }
                Rectangle2D child = node.getShape().getBounds2D();
                Rectangle2D parent = node.getParent().getShape().getBounds2D();
                assertTrue(child.getX() >= parent.getX() - 1e-6 && child.getY() >= parent.getY() - 1e-6
                        && child.getMaxX() <= parent.getMaxX() + 1e-6 && child.getMaxY() <= parent.getMaxY() + 1e-6,
                        algorithm + ": " + node + " " + child + " outside " + parent);
                if (algorithm.isSpaceFilling()) {
                    // For space-filling algorithms, the area of each node must match its size to
                    // within 2%.
                    assertEquals(node.getSize(), area(node), node.getSize() * 0.02, algorithm + ": " + node);
                }
            }
        }
    }

    @Test
    void squareRootScaleMakesAreasFollowTheRootsOfTheValues() {
        // With the default linear scale, the area ratio of a4 to a1 equals the value ratio: 64 / 1
        // = 64.
        assertEquals(64, area(node("a4")) / area(node("a1")), 1e-6);
        settings.getFieldSettings(model.getTreeMapField("Value")).setScale(ScaleFactory.SQUARE_ROOT);
        model.waitUntilReady();
        // With square-root scaling it becomes √64 / √1 = 8.
        assertEquals(8, area(node("a4")) / area(node("a1")), 1e-6);
    }

    @Test
    void nestingLeavesItsMarginAroundTheChildren() {
        TreeMapFieldSettings kind = settings.getFieldSettings(model.getTreeMapField("Kind"));
        // Labeling is turned off so the children's extent shows the nesting margin alone.
        kind.setLabeling(LabelingFactory.NONE);
        kind.setNestingAmount(10.0);
        for (Nesting nesting : List.of(NestingFactory.NONE, NestingFactory.FIXED, NestingFactory.PROPORTIONAL)) {
            kind.setNesting(nesting);
            model.waitUntilReady();
            AbstractTreeMapNode group = node("A");
            Rectangle2D bounds = group.getShape().getBounds2D();
            // NONE leaves no margin and FIXED leaves 10 on each side. PROPORTIONAL leaves a tenth
            // of the group's shorter side, so a 200x150 group gets 15.
            double margin = nesting == NestingFactory.NONE ? 0 : nesting == NestingFactory.FIXED ? 10
                    : Math.min(bounds.getWidth(), bounds.getHeight()) / 10;
            // The union of the children's bounds, compared side by side with the group's bounds
            // minus the margin.
            double minX = Double.MAX_VALUE, minY = Double.MAX_VALUE, maxX = -Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
            for (Object child : group.getChildren()) {
                Rectangle2D r = ((AbstractTreeMapNode) child).getShape().getBounds2D();
                minX = Math.min(minX, r.getX());
                minY = Math.min(minY, r.getY());
                maxX = Math.max(maxX, r.getMaxX());
                maxY = Math.max(maxY, r.getMaxY());
            }
            assertEquals(bounds.getX() + margin, minX, 1e-6, nesting.toString());
            assertEquals(bounds.getY() + margin, minY, 1e-6, nesting.toString());
            assertEquals(bounds.getMaxX() - margin, maxX, 1e-6, nesting.toString());
            assertEquals(bounds.getMaxY() - margin, maxY, 1e-6, nesting.toString());
        }
    }

    @Test
    void aLayoutCancelledPartWayLeavesEveryShapeAsItWas() {
        // Nodes are keyed by identity, so nodes that compare equal never share an entry.
        Map<Object, Shape> before = new IdentityHashMap<>();
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            before.put(node, ((AbstractTreeMapNode) node).getShape());
        }
        // cancelled once the first groups are placed
        model.progressProperty().addPropertyListener(event -> {
            int progress = (Integer) ((PropertyEvent) event).getNewValue();
            if (progress > 30 && progress < 100) {
                model.getWorker().cancel();
            }
        });
        // Switching the algorithm starts the new layout that the listener cancels.
        settings.getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.SLICE);
        model.waitUntilReady();
        assertTrue(model.getWorker().isCancelled());
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            // assertSame requires the very same shape object as before, so no shape from the
            // cancelled run was applied.
            assertSame(before.get(node), ((AbstractTreeMapNode) node).getShape(), node.toString());
        }
    }
}
