/*
 * Draws the cities document, colored by TestDocuments.colorCities, in a 608 by 569 view and saves
 * the view's component through raster, vector, HTML and PowerPoint export formats. save wraps the
 * component in a DefaultContentProvider and writes to a file named after the format's extension.
 * Each test reads the files back and checks their size, header bytes or contents. count(leaves)
 * counts the leaves or the inner nodes under the current root, which the HTML and PowerPoint
 * checks compare against.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.common.geom.Dimension;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.EMFExportFormat;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.daltevex.util.swing.export.format.GIFExportFormat;
import com.daltevex.util.swing.export.format.JPEGExportFormat;
import com.daltevex.util.swing.export.format.PNGExportFormat;
import com.daltevex.util.swing.export.format.SVGExportFormat;
import com.daltevex.util.swing.export.format.TIFFExportFormat;
import com.daltevex.util.swing.export.format.WebPExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPDFExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPostscriptExportFormat;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.swing.SwingTreeMap;
import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class TreeMapGraphicsExportTest {
    @TempDir
    Path dir;

    private TreeMapModel model;
    private Component component;

    @BeforeEach
    void drawCitiesGroupedByRegionAndCountry() throws Exception {
        model = TestDocuments.open(dir, "cities.csv", TestDocuments.CITIES).getTreeMapModel();
        TestDocuments.colorCities(model);
        SwingTreeMap treeMap = new SwingTreeMap(model);
        // Width and height differ, so a file written with the two swapped fails the size checks.
        treeMap.getView().setSize(new Dimension(608, 569));
        treeMap.getView().waitUntilReady();
        // The native component of the laid-out view is what each format draws.
        component = (Component) treeMap.getView().getNativeComponent();
    }

    private File save(ExportFormat<Component> format) throws IOException {
        // Each format overwrites its own treemap.<extension>, which the raster test reads back
        // afterwards.
        File file = dir.resolve("treemap." + format.getFileFilter().getDefaultExtension()).toFile();
        format.save(new DefaultContentProvider<>(component), file);
        return file;
    }

    private static String text(File file) throws IOException {
        // ISO-8859-1 maps each byte to one character, so string offsets are byte offsets in the
        // file.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    private int count(boolean leaves) {
        int count = 0;
        for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
            // A node counts when its being a leaf matches the argument; count(true) + count(false)
            // is every node under the current root.
            count += model.hasNoChildren(node) == leaves ? 1 : 0;
        }
        return count;
    }

    @Test
    void rasterFormatsWriteTheTreeMapAtItsSize() throws IOException {
        // The four formats ImageIO reads back here; each image must have the view's 608 by 569
        // size.
        for (ExportFormat<Component> format : List.<ExportFormat<Component>>of(new PNGExportFormat(), new JPEGExportFormat(), new GIFExportFormat(), new TIFFExportFormat())) {
            BufferedImage image = ImageIO.read(save(format));
            assertEquals(608, image.getWidth(), format.getFileFilter().getDescription());
            assertEquals(569, image.getHeight(), format.getFileFilter().getDescription());
        }
        BufferedImage png = ImageIO.read(dir.resolve("treemap.png").toFile());
        // The pixel at (300, 300), inside the drawing, must not be white, so cells were drawn, not
        // just a blank image.
        assertTrue(png.getRGB(300, 300) != Color.WHITE.getRGB(), "cells drawn");
        // A WebP file is a RIFF container whose bytes 8 to 11 read "WEBP".
        assertEquals("WEBP", text(save(new WebPExportFormat())).substring(8, 12));
    }

    @Test
    void vectorFormatsWriteTheirDocuments() throws IOException {
        String svg = text(save(new SVGExportFormat()));
        // The SVG holds the labels as text, so a city name is found in it.
        assertTrue(svg.contains("<svg") && svg.contains("Beijing"), "SVG with the labels");
        assertTrue(text(save(new XMLGraphicsPDFExportFormat())).startsWith("%PDF-"));
        assertTrue(text(save(new XMLGraphicsPostscriptExportFormat())).startsWith("%!PS"));
        String emf = text(save(new EMFExportFormat()));
        // An EMF file starts with a header record of type 1, with the " EMF" signature at bytes 40
        // to 43.
        assertEquals(1, emf.charAt(0));
        assertEquals(" EMF", emf.substring(40, 44));
    }

    @Test
    void htmlFormatDrawsEachNodeOnACanvas() throws IOException {
        String html = text(save(new HTMLExportFormat()));
        // The canvas has the same size as the view.
        assertTrue(html.contains("<canvas id=\"canvas\" width=\"608\" height=\"569\">"), html);
        // split with limit -1 keeps trailing empty parts, so the number of parts minus one is the
        // number of fillRect calls, one per node.
        assertEquals(count(true) + count(false), html.split("ctx.fillRect", -1).length - 1);
    }

    @Test
    void powerpointFormatAddsOneRectangleForEachCellWithItsLabelAbove() throws IOException {
        try (InputStream in = new FileInputStream(save(new PowerpointExportFormat()));
             HSLFSlideShow slideShow = new HSLFSlideShow(in)) {
            // The treemap is exported onto a single slide, as one group shape.
            assertEquals(1, slideShow.getSlides().size());
            HSLFGroupShape group = (HSLFGroupShape) slideShow.getSlides().get(0).getShapes().get(0);
            // The group's anchor must lie inside the page, so the treemap was scaled to fit the
            // slide.
            assertTrue(new Rectangle(slideShow.getPageSize()).contains(group.getAnchor()), "the treemap fitted into the slide: " + group.getAnchor());
            List<HSLFShape> shapes = group.getShapes();
            int rectangles = 0;
            int label = -1;
            for (int i = 0; i < shapes.size(); i++) {
                // Each auto shape is a cell rectangle, and there must be as many as there are
                // leaves.
                rectangles += shapes.get(i) instanceof HSLFAutoShape ? 1 : 0;
                // label ends as the index of the last text box reading "Beijing", or -1 if none.
                label = shapes.get(i) instanceof HSLFTextBox && "Beijing".equals(((HSLFTextBox) shapes.get(i)).getText()) ? i : label;
            }
            assertEquals(count(true), rectangles);
            // label > 0 rules out a missing label and leaves room for a shape before it; that
            // shape must be a rectangle with the same anchor, so the label is drawn over its cell.
            assertTrue(label > 0 && shapes.get(label - 1) instanceof HSLFAutoShape
                    && shapes.get(label - 1).getAnchor().equals(shapes.get(label).getAnchor()), "the leaf label drawn above its rectangle");
        }
    }
}
