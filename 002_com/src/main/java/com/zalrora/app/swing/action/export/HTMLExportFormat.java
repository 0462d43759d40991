/*
 * Saves a tree map view as an HTML page whose script paints the map onto a canvas. save walks the
 * nodes below the model's current root breadth first twice, first writing a fill rectangle for
 * every node that has children and then one for every node that has none, so leaves are drawn last
 * and cover their parents. Each rectangle takes the node's color and the integer bounds of its
 * shape. The canvas size comes from the model settings, and content other than a tree map view
 * writes nothing.
 */
package com.zalrora.app.swing.action.export;

import com.daltevex.geom.Rectangle;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.HtmlFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

/**
 * HTML export format. Draws the tree map on a canvas in a HTML file.
 */
public class HTMLExportFormat extends AbstractGraphicsExportFormat {

    public boolean isValid() {
        return true;
    }

    public AbstractFileFilter getFileFilter() {
        // A new filter is returned on every call.
        return new HtmlFileFilter();
    }

    public Component getSettingsPanel() {
        // No options for this format, so null is returned instead of a panel.
        return null;
    }

    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            // The cast lets the node colors be read as AWT colors for the rgb values written
            // below.
            TreeMapModel<Object, ?, ?, Color, Font> model = (TreeMapModel<Object, ?, ?, Color, Font>) view.getModel();

            // Output is buffered and only complete after the flush and close at the end.
            PrintStream os = new PrintStream(new BufferedOutputStream(new FileOutputStream(file)));
            os.println("<html>");
            os.println(" <head> ");
            os.println("   <script type=\"application/javascript\">  ");
            os.println("    function draw() {  ");
            os.println("      var canvas = document.getElementById(\"canvas\"); ");
            os.println("      if (canvas.getContext) {  ");
            os.println("        var ctx = canvas.getContext(\"2d\");  ");

            // Parent nodes first, so that the leaves are painted on top of them
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if(!model.hasNoChildren(node)) {
                    Color color = model.getColor(node).getNativeColor();
                    // A node without a color is painted gray, so every node still gets a
                    // rectangle.
                    if(color==null) {
                        color = Color.gray;
                    }

                    Rectangle b = model.getShape(node).getBounds();
                    java.awt.Rectangle rect = new java.awt.Rectangle(b.x, b.y, b.width, b.height);

                    os.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                    os.println("        ctx.fillRect (" +  rect.x + "," + rect.y + "," + rect.width + "," + rect.height + ");  ");
                }
            }
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                // Second pass paints the leaves, so in the page they are drawn after the parents
                // and appear on top.
                if(model.hasNoChildren(node)) {
                    Color color = model.getColor(node).getNativeColor();
                    if(color==null) {
                        color = Color.gray;
                    }

                    Rectangle b = model.getShape(node).getBounds();
                    java.awt.Rectangle rect = new java.awt.Rectangle(b.x, b.y, b.width, b.height);

                    os.println("        ctx.fillStyle = \"rgb(" + color.getRed() + "," + color.getGreen() + "," + color.getBlue() + ")\"; ");
                    os.println("        ctx.fillRect (" +  rect.x + "," + rect.y + "," + rect.width + "," + rect.height + ");  ");
                }
            }

            os.println();
            os.println("      }  ");
            os.println("    }  ");
            os.println("  </script>");

            os.println("</head>  ");

            os.println(" <body onload=\"draw();\">  ");


            // Canvas width and height come from the model settings dimension, so rectangles beyond
            // it are clipped.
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
            if (os.checkError()) {
                throw new IOException("Could not write " + file);
            }
        }
    }

}
