/*
 * Drives the Swing filter panel as a user would. A six-city CSV document is opened, a filter panel
 * is built on its subset data frame and shown in a frame, and mouse events drag the Population
 * slider's low handle. The test then checks that the filter hides the matching row in both the
 * visual's filter and the tree map model, and that resetting the subset frame restores the row and
 * the slider. Swing work runs on the event thread through invokeAndWait, and waitUntilReady
 * follows each change so the model has recomputed before anything is asserted.
 */
package com.daltevex.high_d.filters.swing;

import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.visual.Visual;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingFiltersTest {
    // Populations run from 500 (Lyon, row 1) to 21500, and Lyon is the only one below 1000, so a
    // low bound near 1000 filters exactly one row.
    private static final String CSV = "Region,City,Population\n"
            + "Europe,Paris,2100\n"
            + "Europe,Lyon,500\n"
            + "Europe,Berlin,3600\n"
            + "Asia,Tokyo,14000\n"
            + "Asia,Osaka,2700\n"
            + "Asia,Beijing,21500\n";

    @TempDir
    Path dir;

    private JFrame frame;

    @AfterEach
    void close() throws Exception {
        SwingUtilities.invokeAndWait(() -> frame.dispose());
    }

    // Depth-first search of the component tree for a range slider with the given component name;
    // each child container is searched fully before its later siblings, and null means no match
    // anywhere.
    private static JRangeSlider findSlider(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (c instanceof JRangeSlider && name.equals(c.getName())) {
                return (JRangeSlider) c;
            }
            if (c instanceof Container) {
                JRangeSlider found = findSlider((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private Object leaf(TreeMapModel model, String name) {
        // Walks the tree in preorder and returns the first childless node with the given label, so
        // a branch with the same label is never returned; null if none matches.
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            if (model.hasNoChildren(node) && name.equals(model.getLabelName(node))) {
                return node;
            }
        }
        return null;
    }

    @Test
    void movingANumericRangeHidesRowsAndResetBringsThemBack() throws Exception {
        CPFactory factory = (CPFactory) SwingFactory.getInstance();
        TreeMapDocument document = TestDocuments.open(dir, "cities.csv", CSV);
        TreeMapModel model = document.getTreeMapModel();
        // Set before the first waitUntilReady, so the layout already treats filtered leaves as
        // hidden; the size check on the filtered leaf below expects zero.
        model.getSettings().setHideFilterResults(true);
        model.waitUntilReady();
        Visual visual = document.getVisual();

        // A one-element array lets the lambda on the event thread hand the slider back to the test
        // thread.
        JRangeSlider[] slider = new JRangeSlider[1];
        SwingUtilities.invokeAndWait(() -> {
            // as AbstractTreeMapView.setDocument and JideTreeMapView.createFilters build them
            AxisFactory axisFactory = new AxisFactory<>(factory, document.getDataFrame(), document.getSubsetDataFrame(), null, visual.getProbing(), visual.getSelection(), visual.getFilter());
            DefaultAxisHierarchy axisHierarchy = new DefaultAxisHierarchy<>(axisFactory, factory, document.getDataFrame(), true, true, 100);
            SwingFilters filters = new SwingFilters();
            filters.getOrientation().setValue(Filters.Orientation.Vertical);
            // The last argument maps each column to its tree map field and returns that field's
            // number format from the settings.
            filters.setModel(document.getSubsetDataFrame(), visual, axisHierarchy.getRoot(), null,
                    o -> model.getSettings().getFieldSettings(model.getTreeMapField(o)).getFormat());
            frame = new JFrame();
            frame.add(filters.getNativeComponent());
            frame.setSize(300, 600);
            frame.setVisible(true);
            // Validating lays out the frame, so the slider has a real size and pixel mapping
            // before the drag positions are computed.
            frame.validate();
            slider[0] = findSlider(frame.getContentPane(), "Population");
        });

        // drag the low handle to about 1000
        SwingUtilities.invokeAndWait(() -> {
            JRangeSlider s = slider[0];
            // Events are placed at mid-height, and both x positions come from the slider's own
            // value-to-pixel mapping, so the drag does not depend on the frame size.
            int y = s.getHeight() / 2;
            // Press and drag points are shifted by the same 3 pixels, so the handle moves by the
            // pixel distance from the current low value to 1000.
            int from = s.toPixel(s.getModel().getLow()) - 3;
            int to = s.toPixel(1000) - 3;
            // A press, one drag and a release are dispatched straight to the slider; the release
            // carries no button mask because the button is already up.
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, from, y, 1, false, MouseEvent.BUTTON1));
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, to, y, 1, false, MouseEvent.BUTTON1));
            s.dispatchEvent(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0, 0, to, y, 1, false, MouseEvent.BUTTON1));
        });
        model.waitUntilReady();

        // One filtered row, at index 1 (Lyon), shows the new low bound fell between 500 and the
        // next smallest population, 2100.
        assertTrue(visual.getFilter().isFiltered(1));
        assertEquals(1, visual.getFilter().getFilteredCount());
        assertTrue(model.getFilter().isFiltered(leaf(model, "Lyon")));
        // With hiding on, the filtered leaf gets size 0.0, while an unfiltered city keeps a
        // positive size.
        assertEquals(0.0, model.getSize(leaf(model, "Lyon")));
        assertTrue(model.getSize(leaf(model, "Paris")) > 0);

        // Edit > Reset
        SwingUtilities.invokeAndWait(() -> document.getSubsetDataFrame().reset());
        model.waitUntilReady();

        assertFalse(visual.getFilter().isFiltered(1));
        assertFalse(model.getFilter().isFiltered(leaf(model, "Lyon")));
        assertTrue(model.getSize(leaf(model, "Lyon")) > 0);
        assertEquals(500.0, slider[0].getModel().getLow());
    }
}
