/*
 * Draws the current treemap view onto a single slide of a .ppt slideshow using Apache POI HSLF.
 * save acts only when the content is a TreeMapView; any other component writes no file. One group
 * shape is scaled to fit the page inside a margin, and its interior coordinates equal the
 * treemap's own dimension, so node bounds are copied without rescaling. Nodes with children become
 * filled header text boxes, added first. Leaves each become a rectangle plus a label box, sorted
 * by XShapeComparator and then added in that order.
 */
package com.zalrora.app.swing.document.export;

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
import java.awt.Rectangle;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Comparator;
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

/**
 * Export to a Microsoft Powerpoint document by saving .ppt files.
 */
public class PowerpointExportFormat extends AbstractGraphicsExportFormat {
    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        // A new filter instance is returned on every call.
        return new MicrosoftPowerpointFileFilter();
    }

    @Override
    public Component getSettingsPanel() {
        // This format offers no settings panel, so the caller gets null.
        return null;
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        // Content that is not a TreeMapView is ignored, and no file is created.
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel model = view.getModel();

            SlideShow ppt = new HSLFSlideShow();

            Slide slide = ppt.createSlide();

            Dimension pgsize = ppt.getPageSize();
            HSLFGroupShape group = new HSLFGroupShape();

            int margin = 5;
            // The scale keeps the aspect ratio. For example, a 720 by 540 page with a 1000 by 500
            // treemap gives scalex = 710/1000 = 0.71 and scaley = 530/500 = 1.06, so the scale is
            // 0.71.
            double scalex = (pgsize.width-2*margin)/ (double) model.getSettings().getDimension().width;
            double scaley = (pgsize.height-2*margin) / (double) model.getSettings().getDimension().height;
            double scale = Math.min(scalex, scaley);

            int scaledWidth = (int) (model.getSettings().getDimension().width * scale);
            int scaledHeight = (int) (model.getSettings().getDimension().height * scale);
            // Centres the scaled area on the page. With the figures above, 710 by 355 on 720 by
            // 540 puts the corner at ((720-710)/2, (540-355)/2) = (5, 92) after integer division.
            Rectangle bounds = new Rectangle((pgsize.width - scaledWidth)/ 2, (pgsize.height - scaledHeight)/ 2, scaledWidth, scaledHeight);

            group.setAnchor(bounds);
            // The interior anchor maps treemap coordinates onto the group bounds, so the child
            // anchors below use raw treemap bounds.
            group.setInteriorAnchor(new Rectangle(0, 0, model.getSettings().getDimension().width, model.getSettings().getDimension().height));

            slide.addShape(group);

            // First pass, over nodes that have children. Their header boxes go into the group
            // straight away, which places them beneath the leaf shapes added afterwards.
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (!model.hasNoChildren(node)) {
                    CPColor color = model.getColor(node);

                    // The fill comes from the header background of the field settings for the
                    // node's group-by field.
                    color = model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderBackground();

                    com.daltevex.geom.Rectangle b = model.getShape(node).getBounds();
                    Rectangle rect = new Rectangle(b.x, b.y, b.width, b.height);

                    HSLFTextBox txt = new HSLFTextBox(group);
                    txt.setAnchor(rect);
                    txt.setText(node.toString());
                    txt.setWordWrap(false);
                    // no wrapping
                    txt.setWordWrapEx(HSLFTextShape.WrapNone);
                    txt.setHorizontalCentered(Boolean.TRUE);

                    // Relies on setText having created a paragraph with at least one text run.
                    HSLFTextRun rt = txt.getTextParagraphs().get(0).getTextRuns().get(0);
                    // Font size is the header font size times the page scale, capped at the box
                    // height. For example, 14 at scale 0.71 gives (int) 9.94 = 9, and a box 6 high
                    // would cap it at 6.
                    rt.setFontSize((double) Math.min(rect.height, (int) (model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderFont().getSize2D() * scale)));

                    rt.setEmbossed(true);
                    rt.setFontColor((Color) model.getSettings().getFieldSettings(model.getGroupByField(node)).getHeaderForeground().getNativeColor());

                    // Zero insets let the text use the whole node rectangle.
                    txt.setTopInset(0.0);
                    txt.setLeftInset(0.0);
                    txt.setRightInset(0.0);
                    txt.setBottomInset(0.0);

                    txt.setFillColor((Color) color.getNativeColor());

                    group.addShape(txt);
                }
            }

            // The set orders leaf shapes by anchor. Shapes that compare as equal, such as two text
            // boxes at the same anchor, are kept only once.
            TreeSet<HSLFShape> orderedSet = new TreeSet<HSLFShape>(new XShapeComparator());

            // Second pass, over leaves only. Each leaf yields a coloured rectangle and a
            // transparent label placed on the same rectangle.
            for (Object node : model.breadthFirstIterator(model.getCurrentRoot())) {
                if (model.hasNoChildren(node)) {
                    Color color = (Color) model.getColor(node).getNativeColor();

                    com.daltevex.geom.Rectangle b = model.getShape(node).getBounds();
                    Rectangle rect = new Rectangle(b.x, b.y, b.width, b.height);

                    HSLFAutoShape shape = new HSLFAutoShape(ShapeType.RECT, group);
                    shape.setAnchor(rect);
                    // Line and fill share the node colour, so the rectangle shows no separate
                    // border.
                    shape.setLineColor(color);
                    shape.setFillColor(color);

                    shape.setTopInset(0.0);
                    shape.setLeftInset(0.0);
                    shape.setRightInset(0.0);
                    shape.setBottomInset(0.0);


                    orderedSet.add(shape);

                    HSLFTextBox txt = new HSLFTextBox(group);
                    txt.setAnchor(rect);
                    // No fill, so the leaf rectangle beneath the label stays visible.
                    txt.setFillColor(null);
                    txt.setText(node.toString());
                    txt.setWordWrap(false);
                    // no wrapping
                    txt.setWordWrapEx(HSLFTextShape.WrapNone);

                    HSLFTextRun rt = txt.getTextParagraphs().get(0).getTextRuns().get(0);
                    // Uses the labelling font instead of the header font, scaled and capped at the
                    // box height in the same way.
                    rt.setFontSize((double) Math.min(rect.height, (int) (model.getSettings().getFieldSettings(model.getGroupByField(node)).getLabelingFont().getSize2D() * scale)));

                    txt.setTopInset(0.0);
                    txt.setLeftInset(0.0);
                    txt.setRightInset(0.0);
                    txt.setBottomInset(0.0);

                    orderedSet.add(txt);
                }
            }            // Should first be rectangle and then the text

            // Adding the shapes in set order puts each rectangle before its label at the same
            // anchor, so the label is drawn over it.
            for (HSLFShape txt: orderedSet) {
                group.addShape(txt);
            }


            // The stream is closed even when writing the slideshow fails.
            try (FileOutputStream out = new FileOutputStream(file)) {
                ppt.write(out);
            }
        }
    }

    /**
     * Orders shapes by anchor x, then y. On equal anchors a text box sorts after anything else.
     */
    private static class XShapeComparator implements Comparator<Shape> {
        @Override
        public int compare(Shape o1, Shape o2) {
            if (o1.getAnchor().getX() < o2.getAnchor().getX()) {
                return -1;
            }

            if (o1.getAnchor().getX() > o2.getAnchor().getX()) {
                return 1;
            }

            if (o1.getAnchor().getY() < o2.getAnchor().getY()) {
                return -1;
            }

            if (o1.getAnchor().getY() > o2.getAnchor().getY()) {
                return 1;
            }

            // Anchors are equal at this point. Because 0 is returned for two text boxes or for two
            // non-text shapes, a TreeSet keeps only one of such a pair.
            if (o1 instanceof TextBox) {
                if (o2 instanceof TextBox) {  // If both are text boxes
                    return 0;
                }
                return 1;
            } else if (o2 instanceof TextBox) {
                return -1;
            }
            return 0;
        }
    }

    /**
     * Orders shapes by anchor y, then x, with no tie-break on shape type. Shapes at the same
     * anchor compare as equal.
     */
    private static class YShapeComparator implements Comparator<Shape> {
        @Override
        public int compare(Shape o1, Shape o2) {
            if (o1.getAnchor().getY() < o2.getAnchor().getY()) {
                return -1;
            }
            if (o1.getAnchor().getY() > o2.getAnchor().getY()) {
                return 1;
            }
            if (o1.getAnchor().getX() < o2.getAnchor().getX()) {
                return -1;
            }
            if (o1.getAnchor().getX() > o2.getAnchor().getX()) {
                return 1;
            }
            return 0;
        }
    }
}
