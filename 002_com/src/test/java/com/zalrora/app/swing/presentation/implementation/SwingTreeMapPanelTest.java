/*
 * Checks that the range sliders on a treemap panel set the view's visible x and y intervals. The
 * test opens a three-city CSV document and waits for the model. On the event thread it builds a
 * SwingTreeMap, wraps its view in a SwingTreeMapPanel and shows it in a frame. It then drags the
 * high handle of each slider to mid-track with synthetic mouse events. After each drag, the
 * matching interval must still start at zero and must end near half its maximum.
 */
package com.zalrora.app.swing.presentation.implementation;

import com.daltevex.common.interval.MutableBoundedInterval;
import com.daltevex.slider.swing.JRangeSlider;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.swing.SwingTreeMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Path;

import javax.swing.JFrame;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import static org.junit.jupiter.api.Assertions.assertEquals;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingTreeMapPanelTest {
    // Three cities in two regions, with Population and Growth as the numeric columns.
    private static final String CSV = "Region,Country,City,Population,Growth\n"
            + "Europe,France,Paris,2100,0.5\n"
            + "Europe,Germany,Berlin,3600,2.0\n"
            + "Asia,Japan,Tokyo,14000,-0.5\n";

    @TempDir
    Path dir;

    // Searches depth first and returns the first range slider with the given orientation, or null
    // if none is found at any depth. Each component is tested itself before its children are
    // searched.
    private static JRangeSlider findSlider(Container container, int orientation) {
        for (Component component : container.getComponents()) {
            if (component instanceof JRangeSlider && ((JRangeSlider) component).getOrientation() == orientation) {
                return (JRangeSlider) component;
            }
            if (component instanceof Container) {
                JRangeSlider slider = findSlider((Container) component, orientation);
                if (slider != null) {
                    return slider;
                }
            }
        }
        return null;
    }

    /**
     * Drags the upper handle of the slider to the middle of its track.
     */
    private static void dragHighHandleToMiddle(JRangeSlider slider) {
        boolean vertical = slider.getOrientation() == SwingConstants.VERTICAL;
        // The press and the drag target share the same 2-pixel offset, so the drag moves the
        // handle by exactly the pixel distance between the current high value and mid-range.
        int from = slider.toPixel(slider.getModel().getHigh()) + 2;
        // Mid-range is halfway between minimum and maximum; for example, a range of 0 to 100
        // targets the pixel for 50.
        int to = slider.toPixel((slider.getModel().getMinimum() + slider.getModel().getMaximum()) / 2) + 2;
        // The pointer crosses the track at half the slider's thickness. For a vertical slider, x
        // and y swap roles in the events below.
        int across = (vertical ? slider.getWidth() : slider.getHeight()) / 2;
        // dispatchEvent delivers each event at once on the calling thread, in press, drag, release
        // order, so the model has already changed when this method returns.
        slider.dispatchEvent(mouse(slider, MouseEvent.MOUSE_PRESSED, vertical ? across : from, vertical ? from : across));
        slider.dispatchEvent(mouse(slider, MouseEvent.MOUSE_DRAGGED, vertical ? across : to, vertical ? to : across));
        slider.dispatchEvent(mouse(slider, MouseEvent.MOUSE_RELEASED, vertical ? across : to, vertical ? to : across));
    }

    private static MouseEvent mouse(Component source, int id, int x, int y) {
        // The button-1 down mask makes the drag register as a left-button drag: one click, not a
        // popup trigger.
        return new MouseEvent(source, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
    }

    @Test
    void zoomSlidersChangeTheVisibleRange() throws Exception {
        TreeMapModel model = TestDocuments.open(dir, "cities.csv", CSV).getTreeMapModel();
        // The model must be ready before the view is built, so that the ranges read below describe
        // a finished layout.
        model.waitUntilReady();

        // Swing objects are built and driven on the event thread. A failed assertion inside the
        // lambda reaches the test wrapped in an InvocationTargetException.
        SwingUtilities.invokeAndWait(() -> {
            // as SwingTreeMapView.createTreeMapPanel builds it
            SwingTreeMap treeMap = new SwingTreeMap(model);
            SwingTreeMapPanel panel = new SwingTreeMapPanel(treeMap.getView());
            JFrame frame = TestDocuments.frame(panel);

            MutableBoundedInterval xRange = treeMap.getView().getXRangeModel();
            MutableBoundedInterval yRange = treeMap.getView().getYRangeModel();
            // Before any drag, the x interval reaches its maximum, meaning the view is fully
            // zoomed out.
            assertEquals(xRange.getMaximum(), xRange.getEnd(), 1e-9);

            dragHighHandleToMiddle(findSlider(panel, SwingConstants.HORIZONTAL));
            assertEquals(0, xRange.getStart(), 1e-9);
            // The tolerance is 2% of the maximum, to absorb pixel rounding in the drag; a maximum
            // of 400 accepts any end from 192 to 208.
            assertEquals(xRange.getMaximum() / 2, xRange.getEnd(), xRange.getMaximum() / 50);

            dragHighHandleToMiddle(findSlider(panel, SwingConstants.VERTICAL));
            assertEquals(0, yRange.getStart(), 1e-9);
            assertEquals(yRange.getMaximum() / 2, yRange.getEnd(), yRange.getMaximum() / 50);
            frame.dispose();
        });
    }
}
