/*
 * Builds an X3D scene from the leaves of a TreeMapModel and saves it. Each leaf becomes one
 * colored box whose footprint is the leaf's rectangle and whose height comes from the selected
 * height variable. The constructor only records the model. execute walks the tree in preorder,
 * converts each leaf rectangle into scene coordinates measured from the root's corner, and adds a
 * Transform-wrapped Shape to a single Group. It then asks for a file name and writes the same
 * scene in three formats, writing nothing if the dialog is cancelled.
 */
package com.zalrora.app.swing.document;

import com.daltevex.common.command.AbstractUICommand;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.igraphics.CPColor;
import com.zalrora.NoTreeMapField;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;

import java.awt.Component;

import javax.swing.JFileChooser;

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
 * X3D Export command.
 */
class X3DExportCommand extends AbstractUICommand {

    private final float FLOOR_SIZE = 10;
    private final float DEFAULT_HEIGHT = 1;

    /**
     * Reference to the TreeMapModel which will be exported.
     */
    private final TreeMapModel treeMapModel;

    public X3DExportCommand(TreeMapModel treeMapModel) {
        super("Export 3D Model...");

        this.treeMapModel = treeMapModel;

        // Enabled only when there is a model to export
        enabledProperty().setValue(treeMapModel != null);
    }

    @Override
    public void execute(Object source) {
        // Create a new X3D model instance
        X3D x3dModel = new X3D();

        // Create the scene
        Scene scene = new Scene();

        final Group group = new Group();
        scene.addChild(group);

        // Set the viewpoint
        final Object rootNode = treeMapModel.getRoot();

        // The root rectangle sets the scene extent. max is its shorter side, which later scales
        // box heights: a 100 by 50 root gives xMax 100, yMax 50 and max 50.
        final Rectangle2D rootBounds = treeMapModel.getBounds(rootNode);
        final float xMax = (float)rootBounds.getWidth();
        final float yMax = (float)rootBounds.getHeight();

        float max = Math.min(xMax, yMax);
        {
            Viewpoint viewpoint = new Viewpoint();
            // The camera sits above the middle of the root rectangle at z 1000 and rotates around
            // the middle of the ground plane.
            viewpoint.setPosition(xMax / 2, yMax / 2, 1000);
            viewpoint.setCenterOfRotation(xMax / 2, yMax / 2, 0);
            scene.addChild(viewpoint);
        }

        TreeMapField field = (TreeMapField) treeMapModel.getSettings().getHeightVariableSelection().getSelected();
        // With NoTreeMapField selected there is no height variable, and every box keeps the height
        // 1 set below.
        if (field instanceof NoTreeMapField) {
            // Do nothing
        } else {
            final float verticalDynamicRange = treeMapModel.getNumericMax(field).floatValue();
            float treeMapVerticalDynamicRange = 1 / verticalDynamicRange;
            treeMapVerticalDynamicRange *= FLOOR_SIZE;
            treeMapVerticalDynamicRange *= ((float) treeMapModel.getSettings().getMaximumHeight() * 2);
        }

        for (Object node : treeMapModel.preorderEnumeration(treeMapModel.getRoot())) {
            // Only leaves produce boxes.
            if (treeMapModel.hasNoChildren(node)) {
                final Rectangle2D bounds = treeMapModel.getBounds(node);

                float width = (float) bounds.getWidth();
                float height = (float) bounds.getHeight();
                // A leaf without usable layout, with a NaN width or height, is skipped, so it
                // never yields a box with NaN size.
                if (Float.isNaN(width) || Float.isNaN(height)) {
                    continue;
                }

                float x = (float) bounds.getX();
                float y = (float) bounds.getY();

                // Bounds
                float p1x = x - (float) rootBounds.getX();
                float p1y = yMax - y + (float) rootBounds.getY();
                float p2x = x + width - (float) rootBounds.getX();
                float p2y = yMax - y + (float) rootBounds.getY();
                float p3x = x + width - (float) rootBounds.getX();
                float p3y = yMax - (y + height) + (float) rootBounds.getY();
                float p4x = x - (float) rootBounds.getX();
                float p4y = yMax - (y + height) + (float) rootBounds.getY();

                // Create a Shape
                {
                    final Appearance appearance = new Appearance();
                    final CPColor color = treeMapModel.getColor(node);
                    // Model colors are 0 to 255 per channel, and X3D diffuse colors are 0 to 1, so
                    // 255 maps to 1.0.
                    appearance.setMaterial(new Material()
                            .setDiffuseColor(color.getRed() / 255f, color.getGreen() / 255f, color.getBlue() / 255f));
                    float h = 1f;
                    if (!(field instanceof NoTreeMapField)) {
                        Object value = field.getValue(node);
                        if (value != null) {
                            h = ((Number) value).floatValue();
                            float verticalDynamicRange = treeMapModel.getNumericMax(field).floatValue();
                            // Height is the value's share of the variable's maximum, times the
                            // maximum-height setting, times the root's shorter side. For example,
                            // value 30, maximum 60, setting 0.5 and side 50 give 30/60·0.5·50 =
                            // 12.5. A null value keeps height 1.
                            h = h / verticalDynamicRange * ((float) treeMapModel.getSettings().getMaximumHeight() * max);
                        }
                    }

                    final Box geometry = new Box();

                    final float dimX = (p2x - p1x) / 2;
                    final float dimY = (p1y - p4y) / 2;
                    final float dimZ = h / 2;

                    // An X3D Box is centred on its origin, so the transform moves it by half its
                    // size. In the example above, the 20 by 10 box with height h is centred at
                    // (20, 40, h/2), which makes it span p4 to p2 and stand on z 0.
                    geometry.setSize((p2x - p1x), (p1y - p4y), h);

                    Transform transform = new Transform().setTranslation(p1x + dimX, p4y + dimY, 0f + dimZ);
                    transform.addChild(new Shape().setAppearance(appearance).setGeometry(geometry));
                    group.addChild(transform);
                }
            }
        }

        // Set the header and the scene
        x3dModel.setHead(
                new head()
                .addMeta(new meta()
                        .setName("title")
                        .setContent(("Forbes Global 2000 - 2023.x3d"))
                )
                .addMeta(new meta()
                        .setName("creator")
                        .setContent("Sample Chart Tool")
                )
        )
        .setScene(scene);
        // The Interchange profile is set on the model before it is written.
        x3dModel.setProfile("Interchange");

        // The same model is written as X3D, as VRML97 and as an X3DOM web page, under the name
        // the user chooses.
        JFileChooser fileChooser = new JFileChooser();
        // The dialog is parented to the source only when the source is an AWT Component.
        if (fileChooser.showSaveDialog(source instanceof Component ? (Component) source : null) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        // A trailing ".x3d" is removed, so "city" and "city.x3d" both give city.x3d, city.wrl and
        // city.html. The match is case-sensitive, so "city.X3D" keeps its suffix.
        String path = fileChooser.getSelectedFile().getPath().replaceFirst("\\.x3d$", "");
        x3dModel.toFileX3D(path + ".x3d");
        x3dModel.toFileVRML97(path + ".wrl");
        x3dModel.toFileX3DOM(path + ".html");
    }
}
