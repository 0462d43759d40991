/*
 * Exports a treemap view as a one-slide PowerPoint file using Apache POI's HSLF classes. save puts
 * one group shape on the slide, scaled and centred to fit the page. The group's interior
 * coordinates equal the treemap's own size, so node bounds can be copied across unchanged. Branch
 * nodes become filled header text boxes, added in breadth-first order. Leaf nodes become a
 * coloured rectangle plus a transparent label, sorted by XShapeComparator and then added after the
 * headers.
 */
package com.zalrora.app.swing.action.export;

import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.CPColor;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.MicrosoftPowerpointFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.TreeSet;

import org.apache.poi.hslf.usermodel.HSLFAutoShape;
import org.apache.poi.hslf.usermodel.HSLFGroupShape;
import org.apache.poi.hslf.usermodel.HSLFShape;
import org.apache.poi.hslf.usermodel.HSLFSlideShow;
import org.apache.poi.hslf.usermodel.HSLFTextBox;
import org.apache.poi.hslf.usermodel.HSLFTextRun;
import org.apache.poi.hslf.usermodel.HSLFTextShape;
import org.apache.poi.sl.usermodel.Shape;
import org.apache.poi.sl.usermodel.ShapeType;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.TextBox;

public class PowerpointExportFormat extends AbstractGraphicsExportFormat {

    public boolean isValid() {
        return true;
    }

    public AbstractFileFilter getFileFilter() {
        return new MicrosoftPowerpointFileFilter();
    }

    /**
     * No settings panel is offered for this format, so null is returned.
     */
    public Component getSettingsPanel() {
        return null;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        // Only a TreeMapView is exported; for any other content the method returns without
        // creating or writing the file.
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel<Object, Object, Object, Color, Font> model = view.getModel();

            SlideShow ppt = new HSLFSlideShow();
            
            // Add a new empty slide
            Slide slide = ppt.createSlide();
            // The slide's page size is the area the treemap drawing is fitted into below.
            Dimension pgsize = ppt.getPageSize();

            HSLFGroupShape group = new HSLFGroupShape();
            // The margin is kept on every side, which is why twice its value is subtracted from
            // each page dimension.
            int margin = 5;
            double scalex = (double) (pgsize.width - margin*2) / model.getSettings().getDimension().width;
            double scaley = (double) (pgsize.height - margin*2) / model.getSettings().getDimension().height;
            // The smaller factor keeps the aspect ratio and fits both ways: for a 720 by 540 page
            // and a 1000 by 500 treemap, scalex is 710/1000 = 0.71 and scaley is 530/500 = 1.06,
            // so 0.71 is used.
            double scale = Math.min(scalex, scaley);
            int scaledWidth = (int) (model.getSettings().getDimension().width * scale);
            int scaledHeight = (int) (model.getSettings().getDimension().height * scale);
            // Centres the scaled drawing: with the numbers above, the scaled size is 710 by 355,
            // at x = (720-710)/2 = 5 and y = (540-355)/2 = 92.
            Rectangle bounds = new Rectangle((pgsize.width-scaledWidth)/2, (pgsize.height-scaledHeight)/2 , scaledWidth, scaledHeight);
            group.setAnchor(bounds);
            // The interior anchor uses treemap units, so the child anchors set below are node
            // bounds as they are, and the group maps them onto the centred bounds.
            group.setInteriorAnchor(new Rectangle(0, 0, model.getSettings().getDimension().width, model.getSettings().getDimension().height));

            // The group is attached to the slide first; children created with the group as parent
            // are then added to it.
            slide.addShape(group);
            
            // Branch nodes (those with children) are visited breadth-first and added straight to
            // the group, before any leaf shape, so the leaf shapes follow them in the group's
            // shape order.
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (!model.hasNoChildren(node)) {
                    CPColor<Color> color = model.getColor(node);
                    if (color == null) {
                        color = SwingFactory.getInstance().getGray();
                    }
                    // The fill actually used is the header background from the field settings of
                    // the node's group-by field.
                    color = model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderBackground();

                    com.daltevex.geom.Rectangle b = model.getShape(node).getBounds();
                    // The model's rectangle is copied into an AWT Rectangle in treemap units,
                    // which the group's interior anchor accepts.
                    Rectangle rect = new Rectangle(b.x, b.y, b.width, b.height);

                    HSLFTextBox txt = new HSLFTextBox(group);
                    txt.setAnchor(rect);

                    txt.setText(node.toString());
                    txt.setWordWrap(false);
                    // Wrapping is turned off so each header stays on one line, centred across the
                    // node's width.
                    txt.setWordWrapEx(HSLFTextShape.WrapNone);
                    txt.setHorizontalCentered(true);
                    // After setText the box holds one paragraph with one run, and that run formats
                    // the whole label.
                    HSLFTextRun rt = txt.getTextParagraphs().get(0).getTextRuns().get(0);
                    // The header font is scaled like the drawing and capped at the node's height;
                    // a 12-point font at scale 0.71 gives (int) 8.52 = 8, and a node 6 units high
                    // lowers it to 6.
                    rt.setFontSize((double) Math.min(rect.height, (int) (model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderFont().getSize2D() * scale)));
                    rt.setEmbossed(true);

                    rt.setFontColor(model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderForeground().getNativeColor());

                    // Zero insets let the text use the full node rectangle.
                    txt.setTopInset(0d);
                    txt.setLeftInset(0d);
                    txt.setRightInset(0d);
                    txt.setBottomInset(0d);

                    txt.setFillColor(color.getNativeColor());

                    group.addShape(txt);
                }
            }

            // Leaf shapes are collected here rather than added at once; the TreeSet keeps them in
            // comparator order, and a shape that compares equal to one already in the set is not
            // added again.
            TreeSet<HSLFShape> orderedSet = new TreeSet<HSLFShape>(new XShapeComparator());
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (model.hasNoChildren(node)) {
                    CPColor<Color> color = model.getColor(node);
                    com.daltevex.geom.Rectangle b = model.getShape(node).getBounds();
                    Rectangle rect = new Rectangle(b.x, b.y, b.width, b.height);
                    // Create a autoshape
                    HSLFAutoShape shape = new HSLFAutoShape(ShapeType.RECT, group);
                    // The rectangle covers exactly the leaf's bounds in treemap units.
                    shape.setAnchor(rect);
                    // Outline and fill share the node colour, so neighbouring leaves show no
                    // separate border colour.
                    shape.setLineColor(color.getNativeColor());
                    shape.setFillColor(color.getNativeColor());
                    shape.setTopInset(0d);
                    shape.setLeftInset(0d);
                    shape.setRightInset(0d);
                    shape.setBottomInset(0d);
                    // The rectangle joins the ordered set; it reaches the group only in the loop
                    // that follows.
                    orderedSet.add(shape);

                    HSLFTextBox txt = new HSLFTextBox(group);
                    txt.setAnchor(rect);
                    // A null fill keeps the label transparent, so the rectangle below it stays
                    // visible.
                    txt.setFillColor(null);

                    txt.setText(node.toString());
                    txt.setWordWrap(false);
                    txt.setWordWrapEx(HSLFTextShape.WrapNone);
                    HSLFTextRun rt = txt.getTextParagraphs().get(0).getTextRuns().get(0);
                    // Leaf labels use the labelling font, scaled and capped at the leaf's height
                    // in the same way as the headers.
                    rt.setFontSize((double) Math.min(rect.height, (int) (model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabelingFont().getSize2D() * scale)));

                    txt.setTopInset(0d);
                    txt.setLeftInset(0d);
                    txt.setRightInset(0d);
                    txt.setBottomInset(0d);

                    // The label shares its rectangle's anchor, so the comparator sorts it right
                    // after that rectangle, and the rectangle is drawn under it.
                    orderedSet.add(txt);
                }
            }

            // Adding in sorted order sets the leaf shapes' drawing order within the group.
            for (HSLFShape shape: orderedSet) {
                group.addShape(shape);
            }
                    
            // save the result
            try (FileOutputStream out = new FileOutputStream(file)) {
                // The slide show is written to the file; try-with-resources closes the stream even
                // when writing fails.
                ppt.write(out);
            }
        }
    }

    /**
     * This orders shapes left to right, then top to bottom. At equal anchors a text box sorts
     * after any other shape, so a rectangle is drawn under its label.
     */
    private static class XShapeComparator implements java.util.Comparator<Shape> {
        public int compare(Shape o1, Shape o2) {
            if (o1.getAnchor().getX() < o2.getAnchor().getX()) {
                return -1;
            } else if (o1.getAnchor().getX() > o2.getAnchor().getX()) {
                return 1;
            } else if (o1.getAnchor().getY() < o2.getAnchor().getY()) {
                return -1;
            } else if (o1.getAnchor().getY() > o2.getAnchor().getY()) {
                return 1;
            } else
                if (o1 instanceof TextBox) {
                    if (o2 instanceof TextBox) {
                        return 0;
                    } else {
                        return 1;
                    }
                }
            else if (o2 instanceof TextBox) {
                return -1;
            } else {
                return 0;
            }
        }
    }


    private static class YShapeComparator implements java.util.Comparator<Shape> {
        public int compare(Shape o1, Shape o2) {
            if (o1.getAnchor().getY() < o2.getAnchor().getY()) {
                return -1;
            } else if (o1.getAnchor().getY() > o2.getAnchor().getY()) {
                return 1;
            } else if (o1.getAnchor().getX() < o2.getAnchor().getX()) {
                return -1;
            } else if (o1.getAnchor().getX() > o2.getAnchor().getX()) {
                return 1;
            } else {
                return 0;
            }
        }
    }

}
