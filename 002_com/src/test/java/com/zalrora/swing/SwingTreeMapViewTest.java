/*
 * Renders the cities treemap into offscreen images and reads pixels in Beijing's cell to check
 * labels, tooltips, cushion shading, zoom geometry and the selection outline. The setup opens the
 * document, colours it and sets flat rendering, so an unlabelled cell is a single colour. It then
 * builds a SwingTreeMap and sets its view to a fixed size. render waits for the view and prints
 * the component into an RGB image. interior shrinks a cell so that its edges are left out.
 * differing bounds the pixels that do not match a colour. Tests change settings and render again.
 */
package com.zalrora.swing;

import com.daltevex.common.geom.Dimension;
import com.daltevex.geom.Rectangle2D;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TestDocuments;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class SwingTreeMapViewTest {
    private static final int WIDTH = 608;
    private static final int HEIGHT = 569;

    @TempDir
    Path dir;

    private TreeMapModel model;
    private TreeMapSettings settings;
    private SwingTreeMapView view;

    @BeforeEach
    void drawCitiesGroupedByRegionAndCountry() throws Exception {
        model = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES).getTreeMapModel();
        settings = TestDocuments.colorCities(model);
        // Flat rendering fills a cell with one colour, so differing finds nothing once labels are
        // hidden.
        settings.setRendering(RenderingFactory.FLAT);
        SwingTreeMap treeMap = new SwingTreeMap(model);
        view = treeMap.getView();
        view.setSize(new Dimension(WIDTH, HEIGHT));
    }

    private BufferedImage render() {
        // Waiting first makes the image reflect the latest settings changes.
        view.waitUntilReady();
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        view.getNativeComponent().print(g);
        g.dispose();
        return image;
    }

    private Object beijing() {
        for (Object node : model.preorderEnumeration(model.getRoot())) {
            // Picks the leaf whose City value reads Beijing under the default field settings.
            if (model.hasNoChildren(node) && "Beijing".equals(model.getStringValue(node, model.getTreeMapField("City"), settings.getDefaultFieldSettings()))) {
                return node;
            }
        }
        // Throws an AssertionError so that a missing city fails the test with a clear message.
        throw new AssertionError("no Beijing");
    }

    private Rectangle interior(Object node) {
        Rectangle2D cell = view.getRenderedShape(node).getBounds2D();
        // Rounds x and y up and truncates width and height, then shrinks the cell by 4 pixels on
        // each side. For example, a cell at (10.3, 20.0) sized 100.7 by 50.2 becomes (11, 20, 100,
        // 50), then (15, 24, 92, 42).
        Rectangle bounds = new Rectangle((int) Math.ceil(cell.getX()), (int) Math.ceil(cell.getY()), (int) cell.getWidth(), (int) cell.getHeight());
        bounds.grow(-4, -4);
        return bounds;
    }

    private void hideLabels() {
        // An empty label selection removes the text from every cell.
        settings.getLabelVariablesSelection().setSelectedIterable(List.of());
    }

    /** The pixels of the area whose colour is not the colour given. */
    private static Rectangle differing(BufferedImage image, Rectangle area, Color color) {
        // Starts as null and grows by union to the bounding box of mismatched pixels. It stays
        // null when every pixel matches or the area is empty.
        Rectangle found = null;
        for (int y = area.y; y < area.getMaxY(); y++) {
            for (int x = area.x; x < area.getMaxX(); x++) {
                if (image.getRGB(x, y) != color.getRGB()) {
                    found = found == null ? new Rectangle(x, y, 1, 1) : found.union(new Rectangle(x, y, 1, 1));
                }
            }
        }
        return found;
    }

    private Color colorOf(Object node) {
        return (Color) model.getColor(node).getNativeColor();
    }

    @Test
    void labelDrawsTheCityNameInTheMiddleOfItsCellAndTheBackgroundVariableBehind() {
        view.waitUntilReady();
        Rectangle cell = interior(beijing());
        Rectangle text = differing(render(), cell, colorOf(beijing()));
        assertTrue(text != null && text.width > 20, "label drawn");
        // The label's bounding box must be centred in the cell to within 3 pixels.
        assertEquals(cell.getCenterX(), text.getCenterX(), 3);
        assertEquals(cell.getCenterY(), text.getCenterY(), 3);

        hideLabels();
        assertEquals(null, differing(render(), cell, colorOf(beijing())));

        // With Country as the background variable, something other than the cell colour must
        // appear in Beijing's cell.
        settings.getBackgroundVariableSelection().setSelected(model.getTreeMapField("Country"));
        assertTrue(differing(render(), cell, colorOf(beijing())) != null, "the background variable drawn");
    }

    @Test
    void tooltipShowsTheVariableNameUnlessItsSwitchIsOffWhichLeavesTheLabels() {
        view.waitUntilReady();
        Rectangle cell = interior(beijing());
        // A move event at the cell centre, with no modifiers, is used only to query the tooltip.
        MouseEvent event = new MouseEvent(view.getNativeComponent(), MouseEvent.MOUSE_MOVED, 0, 0, (int) cell.getCenterX(), (int) cell.getCenterY(), 0, false);
        // The tooltip is HTML; each variable follows a <br> as "name: value".
        assertTrue(view.getNativeComponent().getToolTipText(event).contains("<br>Population: 21500"));

        // Turning off showLabel for Population removes the variable name from the tooltip but
        // keeps its value.
        settings.getFieldSettings(model.getTreeMapField("Population")).setShowLabel(false);
        String tooltip = view.getNativeComponent().getToolTipText(event);
        assertTrue(tooltip.contains("<br>21500") && !tooltip.contains("Population"), tooltip);

        // Turning off City's switch must still leave the city name drawn in the cell.
        settings.getFieldSettings(model.getTreeMapField("City")).setShowLabel(false);
        assertTrue(differing(render(), cell, colorOf(beijing())) != null, "the label drawn whatever the tooltip's switch");
    }

    @Test
    void cushionRenderingShadesTheFlatCell() {
        hideLabels();
        view.waitUntilReady();
        Rectangle cell = interior(beijing());
        // The interior was taken under flat rendering. Only the fill changes with cushion
        // rendering, and the cell is not moved.
        settings.setRendering(RenderingFactory.CUSHION);
        BufferedImage image = render();
        Set<Integer> shades = new HashSet<>();
        // Samples every fourth pixel along the cell's horizontal centre line. More than 10
        // distinct colours shows a shaded fill, not a flat one.
        for (int x = cell.x; x < cell.getMaxX(); x += 4) {
            shades.add(image.getRGB(x, (int) cell.getCenterY()));
        }
        assertTrue(shades.size() > 10, "shades: " + shades.size());
    }

    @Test
    void zoomShowsTheTopLeftQuarterTwiceAsLarge() {
        hideLabels();
        view.waitUntilReady();
        Rectangle2D whole = view.getRenderedShape(beijing()).getBounds2D();

        // Zooming to the range 0 to WIDTH/2 by 0 to HEIGHT/2 doubles the scale with the origin
        // fixed, so a cell at x=100 moves to x=200.
        view.zoom(false, 0, WIDTH / 2.0, 0, HEIGHT / 2.0);
        Rectangle2D zoomed = view.getRenderedShape(beijing()).getBounds2D();
        assertEquals(2 * whole.getX(), zoomed.getX(), 1e-6);
        assertEquals(2 * whole.getWidth(), zoomed.getWidth(), 1e-6);
        assertEquals(2 * whole.getHeight(), zoomed.getHeight(), 1e-6);

        // Samples the middle of the cell's visible part, clipped to the image. For example, a
        // zoomed cell from x=500 to 700 gives (500+608)/2 = 554.
        int x = (int) ((zoomed.getX() + Math.min(zoomed.getMaxX(), WIDTH)) / 2);
        int y = (int) ((zoomed.getY() + Math.min(zoomed.getMaxY(), HEIGHT)) / 2);
        assertEquals(colorOf(beijing()).getRGB(), render().getRGB(x, y));
    }

    @Test
    void selectionOutlinesTheSelectedCell() {
        hideLabels();
        view.waitUntilReady();
        model.getSelection().setSelectedIterable(List.of(beijing()));
        Rectangle2D cell = view.getRenderedShape(beijing()).getBounds2D();
        Color selection = (Color) settings.getSelectionColor().getNativeColor();
        BufferedImage image = render();
        // The outline is drawn on the cell's top edge at its centre column, while the cell's
        // centre keeps the fill colour.
        assertEquals(selection.getRGB(), image.getRGB((int) cell.getCenterX(), (int) Math.round(cell.getY())));
        assertEquals(colorOf(beijing()).getRGB(), image.getRGB((int) cell.getCenterX(), (int) cell.getCenterY()));
    }
}
