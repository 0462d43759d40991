/*
 * Writes the tree map shown in a TreeMapView as an HTML page whose script paints each node's
 * bounds as a filled rectangle on a canvas. Nodes are visited breadth-first from the model's
 * current root in two passes. The first pass draws nodes that have children and a color, the
 * second draws every leaf, so leaves are drawn over their ancestors. The canvas takes its size
 * from the model settings' dimension. Content that is not a TreeMapView writes nothing.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.geom.Rectangle;
import com.daltevex.igraphics.CPColor;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * Export Format that writes a tree map as an HTML page drawing on a canvas.
 *
 */
public class HTMLExportFormat extends AbstractGraphicsExportFormat {

    /**
     * The format always reports itself valid and offers no settings panel; getFileFilter builds a
     * new HtmlFileFilter on each call.
     */
    public boolean isValid() {
        return true;
    }

    public AbstractFileFilter getFileFilter() {
        return new HtmlFileFilter();
    }

    public Component getSettingsPanel() {
        return null;
    }

    @SuppressWarnings("unchecked")
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();

            TreeMapModel model = view.getModel();

            // The stream is not closed if an exception occurs while writing; a write error is
            // reported after the close.
            PrintStream os = new PrintStream(new BufferedOutputStream(
                    new FileOutputStream(file)));


            os.println("<html>");
            os.println(" <head> ");
            os.println("   <script type=\"application/javascript\">  ");
            os.println("    function draw() {  ");
            os.println("      var canvas = document.getElementById(\"canvas\"); ");
            os.println("      if (canvas.getContext) {  ");
            os.println("        var ctx = canvas.getContext(\"2d\");  ");

            // Breadth-first order paints shallower parents first, so nested parents are drawn over
            // their ancestors.
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (!model.hasNoChildren(node)) {
                    CPColor color = model.getColor(node);
                    if (color != null) {
                        final Rectangle rect = model.getShape(node).getBounds();
                        // For example, color (200,30,30) with bounds x=10, y=20, width=100,
                        // height=50 produces ctx.fillStyle = "rgb(200,30,30)"; and then
                        // ctx.fillRect (10,20,100,50);.
                        os.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                        os.println("        ctx.fillRect (" + rect.x + "," + rect.y + "," + rect.width + "," + rect.height + ");  ");
                    }
                }
            }

            // This second pass runs after every parent is drawn, so leaf rectangles end up on top.
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (model.hasNoChildren(node)) {
                    CPColor color = model.getColor(node);

                    final Rectangle rect = model.getShape(node).getBounds();

                    os.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                    os.println("        ctx.fillRect (" + rect.x + "," + rect.y + "," + rect.width + "," + rect.height + ");  ");
                }
            }

            os.println();
            os.println("      }  ");
            os.println("    }  ");
            os.println("  </script>");
            os.println("</head>  ");
            os.println(" <body onload=\"draw();\">  ");
            // The canvas size comes from the model settings' dimension, not from the view's
            // current size.
            os.println("   <canvas id=\"canvas\" width=\"" + model.getSettings().getDimension().width + "\" height=\"" + model.getSettings().getDimension().height + "\"></canvas>  ");
            os.println(" </body>  ");
            os.println();
            os.println();
            os.println();
            os.println();
            os.println();
            os.println("</html>");

            os.flush();
            os.close();
            // PrintStream records write failures instead of throwing them; checkError turns that
            // flag into an IOException naming the file.
            if (os.checkError()) {
                throw new IOException("Could not write " + file);
            }
        }
    }
}
