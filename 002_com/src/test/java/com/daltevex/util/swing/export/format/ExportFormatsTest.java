/*
 * Paints one fixed 120x80 picture through each export format into a temporary folder and checks
 * what was written. Raster formats are read back with ImageIO for size and pixels, WebP is checked
 * by its RIFF header and loaded with scrimage, and the vector formats are checked by their leading
 * bytes. save names each file "out." plus the format's default extension, which is how one test
 * reopens the PNG by name.
 */
package com.daltevex.util.swing.export.format;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sksamuel.scrimage.ImmutableImage;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;
import javax.swing.JComponent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExportFormatsTest {

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards.
     */
    @TempDir
    File folder;

    /** A 120x80 component: white with a red and a blue rectangle and a label. */
    private static ContentProvider<Component> content() {
        // Red fills the left half and blue the top-right quarter; the pixel checks below pick
        // points inside these areas.
        final JComponent component = new JComponent() {
            @Override
            protected void paintComponent(Graphics g) {
                g.setColor(Color.WHITE);
                g.fillRect(0, 0, 120, 80);
                g.setColor(Color.RED);
                g.fillRect(0, 0, 60, 80);
                g.setColor(Color.BLUE);
                g.fillRect(60, 0, 60, 40);
                g.setColor(Color.BLACK);
                g.drawString("Treemap", 65, 60);
            }
        };
        // Without a layout manager the component has no size of its own, and the size checks
        // expect 120x80.
        component.setSize(120, 80);
        return new DefaultContentProvider<>(component);
    }

    private File save(ExportFormat<Component> format) throws IOException {
        final File file = new File(folder, "out." + format.getFileFilter().getDefaultExtension());
        format.save(content(), file);
        return file;
    }

    private static byte[] head(File file, int length) throws IOException {
        // copyOf pads with zeros when the file is shorter, so a short file fails the comparison
        // instead of throwing.
        return Arrays.copyOf(Files.readAllBytes(file.toPath()), length);
    }

    @Test
    void imageIOFormatsWriteTheComponentAtItsSize() throws IOException {
        for (ExportFormat<Component> format : Arrays.<ExportFormat<Component>>asList(new PNGExportFormat(), new JPEGExportFormat(), new GIFExportFormat(), new TIFFExportFormat())) {
            final BufferedImage image = ImageIO.read(save(format));
            // The filter's description names the failing format in the assertion message.
            assertEquals(120, image.getWidth(), format.getFileFilter().getDescription());
            assertEquals(80, image.getHeight(), format.getFileFilter().getDescription());
        }
        // Pixel (10,10) lies in the red half. Only the PNG is checked, since JPEG is lossy and GIF
        // is palette-based.
        assertEquals(Color.RED.getRGB(), ImageIO.read(new File(folder, "out.png")).getRGB(10, 10));
    }

    @Test
    void webPFormatWritesAWebPImage() throws IOException {
        final File file = save(new WebPExportFormat());
        // A WebP file is a RIFF container whose bytes 8 to 11 read "WEBP".
        assertEquals("WEBP", new String(head(file, 12), 8, 4, StandardCharsets.US_ASCII));
        final ImmutableImage image = ImmutableImage.loader().fromFile(file);
        assertEquals(120, image.width);
        assertEquals(80, image.height);
    }

    @Test
    void rasterExportAtTwiceTheScreenResolutionDoublesTheImage() throws IOException {
        final PNGExportFormat format = new PNGExportFormat();
        // Doubling the output DPI doubles the pixel size: 120x80 becomes 240x160.
        format.setOutputDPI(2 * format.getScreenDPI());
        final BufferedImage image = ImageIO.read(save(format));
        assertEquals(240, image.getWidth());
        assertEquals(160, image.getHeight());
        // Pixel (230,10) maps back to (115,5) in the component, inside the blue rectangle spanning
        // 60 to 120 across and 0 to 40 down.
        assertEquals(Color.BLUE.getRGB(), image.getRGB(230, 10));
    }

    @Test
    void vectorFormatsWriteTheirDocuments() throws IOException {
        final String svg = new String(Files.readAllBytes(save(new SVGExportFormat()).toPath()), StandardCharsets.UTF_8);
        // The label must appear in the SVG text, and on failure the whole document is shown.
        assertTrue(svg.startsWith("<?xml") && svg.contains("<svg") && svg.contains("Treemap"), svg);
        // PDF files begin with "%PDF-" and PostScript files with "%!PS".
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), head(save(new XMLGraphicsPDFExportFormat()), 5));
        assertArrayEquals("%PDF-".getBytes(StandardCharsets.US_ASCII), head(save(new FreeHEPPDFExportFormat()), 5));
        assertArrayEquals("%!PS".getBytes(StandardCharsets.US_ASCII), head(save(new XMLGraphicsPostscriptExportFormat()), 4));
        assertArrayEquals("%!PS".getBytes(StandardCharsets.US_ASCII), head(save(new FreeHEPPostscriptExportFormat()), 4));
        // EMR_HEADER record (type 1) with the " EMF" signature at offset 40
        final byte[] emf = head(save(new EMFExportFormat()), 44);
        // EMF records are little-endian, so type 1 sits in the first byte.
        assertEquals(1, emf[0]);
        assertEquals(" EMF", new String(emf, 40, 4, StandardCharsets.US_ASCII));
    }
}
