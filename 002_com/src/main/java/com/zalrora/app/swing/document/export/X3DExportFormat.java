/*
 * Turns the current view of a tree map document into a 3D scene and writes it to a file. The
 * public save reads the model, puts a camera above the whole map, lays a black plate under the
 * current root's rectangle, and adds one coloured box per leaf on top of the plate, with its
 * height driven by the selected height variable. Map y grows downward, so each rectangle is
 * flipped into scene coordinates measured from the root's bounds. The protected save(X3D, File) is
 * the last step, and subclasses override it to pick another encoding.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.common.file.X3DFileType;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.FileTypeFileFilter;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;

import org.web3d.x3d.jsail.Core.Scene;
import org.web3d.x3d.jsail.Core.X3D;
import org.web3d.x3d.jsail.Core.head;
import org.web3d.x3d.jsail.Core.meta;
import org.web3d.x3d.jsail.Geometry3D.Box;
import org.web3d.x3d.jsail.Grouping.Group;
import org.web3d.x3d.jsail.Grouping.Transform;
import org.web3d.x3d.jsail.Navigation.Viewpoint;
import org.web3d.x3d.jsail.Shape.Appearance;
import org.web3d.x3d.jsail.Shape.Material;
import org.web3d.x3d.jsail.Shape.Shape;

/**
 * X3D file export.
 */
public class X3DExportFormat implements ExportFormat<TreeMapDocument>
{
    /**
     * Thickness of the plate in scene units; leaf boxes start at z = FLOOR_SIZE, on the plate's
     * top face.
     */
    private final float FLOOR_SIZE = 1;
    /**
     * Box height given to a leaf when no height variable is selected or the leaf has no value.
     */
    private final float DEFAULT_HEIGHT = 1;

    public boolean isValid()
    {
        return true;
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return new FileTypeFileFilter(X3DFileType.getInstance());
    }

    @Override
    public Component getSettingsPanel() {
        return null;
    }

    public void copy(ContentProvider<TreeMapDocument> contentProvider)
            throws IOException {
    }

    @Override
    public void save(ContentProvider<TreeMapDocument> contentProvider, File file)
            throws IOException {
        final TreeMapDocument treeMapDocument = contentProvider.getContent();
        final TreeMapModel treeMapModel = treeMapDocument.getTreeMapModel();

        X3D x3D = new X3D();
        Scene scene = new Scene();
        Group g = new Group();
        scene.addChild(g);

        // Root
        final Object rootNode = treeMapModel.getRoot();
        // The root's bounds fix the scene origin: every rectangle below is shifted by the root's x
        // and y, so the map starts at (0, 0).
        final Rectangle2D rootBounds = treeMapModel.getBounds(rootNode);
        final float h = (float) rootBounds.getWidth();
        final float v = (float) rootBounds.getHeight();
        // The shorter side of the map sets the height scale, so a value equal to the field's
        // maximum becomes getMaximumHeight() times this length.
        final float size = Math.min(h, v);

        Viewpoint viewpoint = new Viewpoint();
        // The camera sits over the middle of the map, 1000 units up on z, looking down the default
        // -z direction, and rotates around the map centre at z = 0.
        viewpoint.setPosition(h/2, v/2, 1000);
        viewpoint.setCenterOfRotation(h/2, v/2, 0);
        scene.addChild(viewpoint);

        // Scale
        final TreeMapField<Object, String> treeMapField = (TreeMapField<Object, String>) treeMapModel.getSettings().getHeightVariableSelection().getSelected();
        float heightScaling;
        if (treeMapField instanceof NoTreeMapField) {
            heightScaling = 0;
        } else {
            final float max = treeMapModel.getNumericMax(treeMapField).floatValue();
            heightScaling = 1 / max * DEFAULT_HEIGHT * ((float)treeMapModel.getSettings().getMaximumHeight() * 2);
        }

        // Current root
        final Object currentRootNode = treeMapModel.getCurrentRoot();
        final Rectangle2D currentBounds = treeMapModel.getBounds(currentRootNode);
        final float width = (float) currentBounds.getWidth();
        final float height = (float) currentBounds.getHeight();
        // NaN bounds mean the current root has no laid-out rectangle; then no plate is drawn, but
        // its leaves are still visited below.
        if (!(Float.isNaN(width) || Float.isNaN(height))) {
            final float x1 = (float) currentBounds.getX();
            final float y1 = (float) currentBounds.getY();
            final float x1p = x1 - (float) rootBounds.getX();
            // Flips y, since map y grows downward and scene y upward; with root y 0, v = 100, y1 =
            // 20 and height 30, the top edge is y1p = 80 and the bottom edge y4p = 50.
            final float y1p = v - y1 + (float) rootBounds.getY();
            final float x2p = x1 + width - (float) rootBounds.getX();
            final float y2p = v - y1 + (float) rootBounds.getY();
            final float x3p = x1 + width - (float) rootBounds.getX();
            final float y3p = v - (y1 + height) + (float) rootBounds.getY();
            final float x4p = x1 - (float) rootBounds.getX();
            final float y4p = v - (y1 + height) + (float) rootBounds.getY();

            Appearance appearance = new Appearance();
            // Colour channels from 0 to 255 are divided by 255 into the 0 to 1 range X3D materials
            // use.
            CPColor color = new SwingColor(Color.black);
            appearance.setMaterial(new Material().setDiffuseColor(color.getRed()/255f, color.getGreen() / 255f, color.getBlue() / 255f));

            float zValue = FLOOR_SIZE;
            if (!(treeMapField instanceof NoTreeMapField)) {
                final Number heightValue = (Number) treeMapField.getValue(currentRootNode);
                if (heightValue != null) {
                    zValue = heightValue.floatValue();
                    final float max = treeMapModel.getNumericMax(treeMapField).floatValue();
                    zValue = zValue / max * ((float)treeMapModel.getSettings().getMaximumHeight() * size);
                }
            }

            Box box = new Box();
            // A Box is centred on its own origin, so the Transform moves that centre to the middle
            // of the rectangle; with x1p 10 and width 40, the centre x is 30.
            float halfWidth = (x2p - x1p) / 2;
            float halfHeight = (y1p - y4p) / 2;
            float halfDepth = FLOOR_SIZE / 2;
            // The plate is always FLOOR_SIZE thick and lies from z = 0 to FLOOR_SIZE, under the
            // leaf boxes, whatever the current root's height.
            box.setSize(x2p - x1p, y1p - y4p, FLOOR_SIZE);
            Transform t = new Transform().setTranslation(x1p + halfWidth, y4p + halfHeight, 0 + halfDepth);
            t.addChild(new Shape().setAppearance(appearance).setGeometry(box));
            g.addChild(t);
        }

        // Preorder walk from the current root; only leaves get boxes, so inner nodes appear only
        // through the space their leaves fill.
        for (Object node : treeMapModel.preorderEnumeration(treeMapModel.getCurrentRoot())) {
            if (treeMapModel.hasNoChildren(node)) {

                final Rectangle2D bounds = treeMapModel.getBounds(node);

                final float width1 = (float) bounds.getWidth();
                final float height1 = (float) bounds.getHeight();
                // Leaves without a computed rectangle produce no box.
                if (Float.isNaN(width1) || Float.isNaN(height1))
                    continue;
                float x1 = (float) bounds.getX();
                float y1 = (float) bounds.getY();
                final float x1p = x1 - (float) rootBounds.getX();
                final float y1p = v - y1 + (float) rootBounds.getY();
                final float x2p = x1 + width1 - (float) rootBounds.getX();
                final float y2p = v - y1 + (float) rootBounds.getY();
                final float x3p = x1 + width1 - (float) rootBounds.getX();
                final float y3p = v - (y1 + height1) + (float) rootBounds.getY();
                final float x4p = x1 - (float) rootBounds.getX();
                final float y4p = v - (y1 + height1) + (float) rootBounds.getY();

                Appearance appearance = new Appearance();
                // Each leaf takes the model's colour for it, scaled to 0 to 1 like the plate's
                // colour.
                final CPColor cpColor = treeMapModel.getColor(node);
                appearance.setMaterial(new Material().setDiffuseColor(cpColor.getRed() / 255f, cpColor.getGreen() / 255f, cpColor.getBlue() / 255f));

                float zValue = DEFAULT_HEIGHT;
                if (!(treeMapField instanceof NoTreeMapField)) {
                    final Number heightValue = (Number) treeMapField.getValue(node);
                    if (heightValue != null) {
                        zValue = heightValue.floatValue();
                        final float max = treeMapModel.getNumericMax(treeMapField).floatValue();
                        // With max 200, value 50, a maximum height setting of 0.5 and size 100,
                        // the box height is 50 / 200 * 0.5 * 100 = 12.5 before the plate offset is
                        // added.
                        zValue = zValue / max * ((float)treeMapModel.getSettings().getMaximumHeight() * size);
                    }
                }
                // One extra unit is added to every leaf, so a leaf with value 0 still shows as a
                // box of height 1.
                zValue += FLOOR_SIZE;
                Box box = new Box();
                float halfWidth = (x2p - x1p) / 2;
                float halfHeight = (y1p - y4p) / 2;
                float halfDepth = zValue / 2;
                box.setSize(x2p - x1p, y1p - y4p, zValue);
                // The box's bottom rests at z = FLOOR_SIZE, on top of the plate, so its centre is
                // FLOOR_SIZE plus half its depth; a depth of 13.5 puts the centre at 7.75.
                Transform t = new Transform().setTranslation(x1p + halfWidth, y4p + halfHeight, FLOOR_SIZE + halfDepth);
                t.addChild(new Shape().setAppearance(appearance).setGeometry(box));
                g.addChild(t);
            }
        }

        // The head gets a title meta taken from the document's name and a fixed creator meta, and
        // then the scene is attached.
        x3D.setHead(new head().addMeta(new meta().setName("title").setContent(contentProvider.getContent().getDocumentState().getName()))
                .addMeta(new meta().setName("creator").setContent("Acme Mapper"))).setScene(scene);
        // The Interchange profile covers the Box, Transform, Material and Viewpoint nodes this
        // scene uses.
        x3D.setProfile("Interchange");

        // Writing comes last and goes through the overridable save, so subclasses reuse all of the
        // scene building above.
        save(x3D, file);
    }

    /**
     * Writes the scene as X3D XML at the file's absolute path; subclasses replace only this method
     * to change the encoding.
     */
    protected  void save(X3D x3D, File file) {
        x3D.toFileX3D(file.getAbsolutePath());
    }
}
