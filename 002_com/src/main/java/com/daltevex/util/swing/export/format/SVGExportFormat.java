/*
 * Paints the component into a Batik SVGGraphics2D that is built on a fresh DOM document, then
 * writes the result to the file as UTF-8 text. Unlike the stream formats, this class opens its own
 * character writer. Its filter is created once per instance.
 */
package com.daltevex.util.swing.export.format;

import com.daltevex.util.file.filter.AbstractFileFilter;

import org.apache.batik.dom.GenericDOMImplementation;
import org.apache.batik.svggen.SVGGraphics2D;
import org.w3c.dom.Document;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Exports graphics as an SVG document, written by Batik's SVG generator.
 */
public class SVGExportFormat extends AbstractGraphicsExportFormat {

    private final AbstractFileFilter fileFilter = createFileFilter("SVG Image", "svg");

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        final Component component = contentProvider.getContent();
        // Batik's generator fills this document, whose root element is "svg" in the SVG namespace.
        final Document document = GenericDOMImplementation.getDOMImplementation().createDocument("http://www.w3.org/2000/svg", "svg", null);
        final SVGGraphics2D g = new SVGGraphics2D(document);
        // An 800x600 component gives an SVG that is 800 wide and 600 high.
        g.setSVGCanvasSize(component.getSize());
        paint(component, g);
        // Naming UTF-8 keeps the output independent of the platform's default charset.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
            // true writes the styles as CSS style attributes.
            g.stream(writer, true);
        }
        g.dispose();
    }
}
