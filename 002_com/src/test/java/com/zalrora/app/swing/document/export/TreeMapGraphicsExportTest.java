package com.zalrora.app.swing.document.export;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.persistence.DefaultDataSourcePersistence;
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
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.SwingTreeMap;
import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.awt.Color;
import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

@SuppressWarnings({"rawtypes", "unchecked"})
class TreeMapGraphicsExportTest {
    private static final String CSV = "Region,Country,City,Population,Growth\n"
            + "Europe,France,Paris,2100,0.5\n"
            + "Europe,France,Lyon,500,1.5\n"
            + "Europe,Germany,Berlin,3600,2.0\n"
            + "Asia,Japan,Tokyo,14000,-0.5\n"
            + "Asia,Japan,Osaka,2700,0.0\n"
            + "Asia,China,Beijing,21500,3.0\n";

    @TempDir
    Path dir;

    private TreeMapModel model;
    private Component component;

    @BeforeEach
    void drawCitiesGroupedByRegionAndCountry() throws Exception {
        File file = dir.resolve("cities.csv").toFile();
        Files.writeString(file.toPath(), CSV);
        DataSource dataSource = DataSourceFactory.getDataSource(file);
        TreeMapDocument document = new TreeMapDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataSource.loadDataFrame(null),
                new DefaultDataSourcePersistence(dataSource), (CPFactory) SwingFactory.getInstance(),
                (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
        model = document.getTreeMapModel();
        TreeMapSettings settings = model.getSettings();
        settings.getGroupByVariablesSelection().setSelectedIterable(Arrays.asList(model.getTreeMapField("Region"), model.getTreeMapField("Country")));
        settings.getSizeVariableSelection().setSelected(model.getTreeMapField("Population"));
        settings.getColorVariableSelection().setSelected(model.getTreeMapField("Growth"));
        SwingTreeMap treeMap = new SwingTreeMap(model);
        treeMap.getView().setSize(new Dimension(608, 569));
        treeMap.getView().waitUntilReady();
        component = (Component) treeMap.getView().getNativeComponent();
    }

    private File save(ExportFormat<Component> format) throws IOException {
        File file = dir.resolve("treemap." + format.getFileFilter().getDefaultExtension()).toFile();
        format.save(new DefaultContentProvider<>(component), file);
        return file;
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
    }

    private int count(boolean leaves) {
        int count = 0;
        for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
            count += model.hasNoChildren(node) == leaves ? 1 : 0;
        }
        return count;
    }

    @Test
    void rasterFormatsWriteTheTreeMapAtItsSize() throws IOException {
        for (ExportFormat<Component> format : List.<ExportFormat<Component>>of(new PNGExportFormat(), new JPEGExportFormat(), new GIFExportFormat(), new TIFFExportFormat())) {
            BufferedImage image = ImageIO.read(save(format));
            assertEquals(608, image.getWidth(), format.getFileFilter().getDescription());
            assertEquals(569, image.getHeight(), format.getFileFilter().getDescription());
        }
        BufferedImage png = ImageIO.read(dir.resolve("treemap.png").toFile());
        assertTrue(png.getRGB(300, 300) != Color.WHITE.getRGB(), "cells drawn");
        assertEquals("WEBP", text(save(new WebPExportFormat())).substring(8, 12));
    }

    @Test
    void vectorFormatsWriteTheirDocuments() throws IOException {
        String svg = text(save(new SVGExportFormat()));
        assertTrue(svg.contains("<svg") && svg.contains("Beijing"), "SVG with the labels");
        assertTrue(text(save(new XMLGraphicsPDFExportFormat())).startsWith("%PDF-"));
        assertTrue(text(save(new XMLGraphicsPostscriptExportFormat())).startsWith("%!PS"));
        String emf = text(save(new EMFExportFormat()));
        assertEquals(1, emf.charAt(0));
        assertEquals(" EMF", emf.substring(40, 44));
    }

    @Test
    void htmlFormatDrawsEachNodeOnACanvas() throws IOException {
        String html = text(save(new HTMLExportFormat()));
        assertTrue(html.contains("<canvas id=\"canvas\" width=\"608\" height=\"569\">"), html);
        assertEquals(count(true) + count(false), html.split("ctx.fillRect", -1).length - 1);
    }

    @Test
    void powerpointFormatAddsOneRectangleForEachCell() throws IOException {
        try (InputStream in = new FileInputStream(save(new PowerpointExportFormat()));
             HSLFSlideShow slideShow = new HSLFSlideShow(in)) {
            assertEquals(1, slideShow.getSlides().size());
            HSLFGroupShape group = (HSLFGroupShape) slideShow.getSlides().get(0).getShapes().get(0);
            int rectangles = 0;
            for (HSLFShape shape : group.getShapes()) {
                rectangles += shape instanceof HSLFAutoShape ? 1 : 0;
            }
            assertEquals(count(true), rectangles);
        }
    }
}
