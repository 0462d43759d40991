/*
 * Scripts the Swing treemap application from start to finish to produce images for documentation
 * and the website. The constructor starts the application and opens dataset files from a folder
 * under the user's home. For each view it changes model settings, selections and docked panels,
 * then hands a component to ScreenShotsHelper for capture; later datasets are each opened,
 * captured and closed in turn. Settings changed on a model stay in effect for every later capture
 * of that dataset until another call resets them, so the order of steps decides what each image
 * shows. Finally the application captures are copied into the web tree and Thumbnailator generates
 * thumbnails.
 */
package com.zalrora.app.swing.screenshots;

import com.daltevex.colormap.editor.ColorMapPanel;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.docking.Dockable;
import com.daltevex.docking.DockingPanel;
import com.daltevex.docking.swing.SwingDockingPanel;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.util.file.filter.PngFileFilter;
import com.zalrora.AlgorithmFactory;
import com.zalrora.PieAlgorithm;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapNode;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.swing.TreeMap;
import com.zalrora.app.swing.document.SwingTreeMapApplication;
import com.zalrora.app.swing.document.SwingTreeMapView;
import com.zalrora.app.swing.v4.settings.algorithm.MAlgorithmFactory;
import com.zalrora.swing.tagcloud.SwingTagCloudAlgorithm;
import com.zalrora.swing.voronoi.VoronoiAlgorithm;
import com.zalrora.tagcloud.TagCloudAlgorithm;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import net.coobird.thumbnailator.Thumbnailator;
import net.coobird.thumbnailator.Thumbnails;
import net.coobird.thumbnailator.name.Rename;

/**
 * The type parameters only type the models fetched from later views. The class keeps no fields,
 * and all work happens once, in the constructor.
 */
public class ScreenShots<Row, Column> {

    /**
     * Runs the whole script on the calling thread, which is the main thread when started from
     * main. Steps that must run on the event dispatch thread are wrapped in invokeAndWait blocks
     * below. An exception not caught by an inner block reaches the outer catch, is printed, and
     * the process then exits.
     */
    public ScreenShots() {
        try {
            // File(parent, child) resolves the child against the parent even though it starts with
            // a slash, so every path built this way stays under the home directory.
            String home = System.getProperty("user.home");
            File datasets = new File(home, "/daltevex/dataset/treemap");
            File output = new File(home, "/build/treemap/screenshots");

            // mkdirs also creates missing parent directories, so a fresh home directory works.
            // Only the output folder is created here; the dataset and documentation folders must
            // already exist.
            if (!output.exists()) {
                output.mkdirs();
            }

            // The property is set before the application is initialised on the following lines, so
            // it is already in place during startup.
            System.setProperty("daltevex.laf.useScreenMenuBar", "false");

            new TreeMap();
            // Every later open, capture and close goes through this one application instance.
            final SwingTreeMapApplication application = TreeMap.init("synthetica-whitevision");
            application.start(null);
            // A single grouping field name, applied to the first dataset's settings a few lines
            // below.
            final String GROUP_BY = "Industry";

            File documentation = new File(home, "/java/daltevex/www/web/public/products/treemap/documentation");

            // The view is cast to the generic types its document uses, so the model settings can
            // be reached through the JavaTreeMapDocument casts on the next lines.
            final SwingTreeMapView<Integer, String, Object> treeMapDataView = (SwingTreeMapView<Integer, String, Object>) ScreenShotsHelper.open(new File(datasets, "Forbes Global 2000 - 2021.mtm"), application);
            ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().setGroupByByNames(new String[]{GROUP_BY});
            ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().getDefaultFieldSettings().setNestingBackground(SwingFactory.getInstance().createRGBColor(240, 240, 240));

            // The labeling options set below apply to the Company field's own settings object. The
            // statements after them change the default field settings used by every field.
            final TreeMapFieldSettings<Color, Font> company = ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().getFieldSettings(((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getTreeMapField("Company"));

            company.setOverrideDefaults(true);
            company.setLabelingShrinkTextToFitShape(true);
            company.setLabelingResizeTextToFitShape(false);
            company.setLabelingContrastEnhancement(EnhancedLabel.ContrastEnhancement.Complement);
            company.setLabelingRendering(EnhancedLabel.Rendering.WordWrap);
            // Labels are centred on both axes.
            company.setLabelingHorizontalAlignment(SwingConstants.CENTER);
            company.setLabelingVerticalAlignment(SwingConstants.CENTER);

            ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().setRendering(RenderingFactory.CUSHION);
            ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().getDefaultFieldSettings().setBorderThickness(0.1);
            ((JavaTreeMapDocument<Integer, String, Object>) treeMapDataView.getDocument()).getTreeMapModel().getSettings().setLightSourceAmbient(0.8);

            // Blocks until the view reports ready, so the node walk below and the captures after
            // it run against a loaded view.
            treeMapDataView.waitUntilReady();

            final TreeMapModel model = treeMapDataView.getTreeMapModel();
            // Walks the tree depth first and selects the first node whose label equals the
            // literal. The break stops at that first match; if no label matches, nothing is
            // selected. This walk runs on the main thread, unlike the later searches wrapped in
            // invokeAndWait.
            for (Object node : model.depthFirstIterator(model.getRoot())) {
                String name = model.getLabelName(node);
                if (name.equals("Coca-Cola")) {
                    model.getProbing().setSelected(node);
                    break;
                }
            }

            // Both captures use the same selection: first the whole root window, then only the
            // treemap panel's native component.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "ui/TreeMap"), application.getRootWindow());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "treemap/treemapview"), (Component) treeMapDataView.getTreeMapPanel().getNativeComponent());

            // The docking manager's inner component is cast to the Swing panel so its south
            // docking bar can be driven directly.
            SwingDockingPanel innerComponent = (SwingDockingPanel) treeMapDataView.getDockingManager().getInnerComponent();
            // Activates the dockable at index 1 of the south bar before the capture saved under
            // the tree plot name. Which panel ends up under each file name therefore depends on
            // the order of dockables in that bar.
            innerComponent.getSouthDockingBar().setActive((Dockable) innerComponent.getSouthDockingBar().getDockables().get(1), true);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "treeplot/treeplotview"), innerComponent);
            innerComponent.getSouthDockingBar().setActive((Dockable) innerComponent.getSouthDockingBar().getDockables().get(2), true);
            // Same pattern as above with index 2, saved under the tree table name.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "treetable/treetableview"), innerComponent);
            // Index 0 is activated again after the two captures, restoring the south bar before
            // the configuration captures begin.
            innerComponent.getSouthDockingBar().setActive((Dockable) innerComponent.getSouthDockingBar().getDockables().get(0), true);

            try {
                // Let pending events on the event dispatch thread run first
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                    }
                });
            } catch (InterruptedException e) {
                // Failures of the empty task are only printed, and the script continues with the
                // next capture.
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }






            // The view opened above is fetched again through the application; its configuration
            // panels are reached from this reference from here on.
            SwingTreeMapView<Integer, String, Object> focusedView = application.getFocusedView();

            // Clear selection
            model.getProbing().clearSelection();

            // The main configuration panel is captured right after the selection is cleared.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/configuration"), focusedView.getConfiguration().getMainPanel());

            // Animation is turned off before the seven expand actions below are fired. The
            // one-second sleep after them still runs before the first group panel is captured.
            focusedView.getConfiguration().setAnimated(false);
            // Each expand button's action is invoked directly with a synthetic event: source this
            // object, id 0, no command string. This runs the same action a click would, without a
            // real click on the screen.
            focusedView.getConfiguration().getLayoutExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getSizeExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getColorExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getHeightExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getLabelsExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getToolTipExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));
            focusedView.getConfiguration().getRenderingExpandButton().getAction().actionPerformed(new ActionEvent(this, 0, null));

            try {
                // Pauses the main thread for one second so the expansions fired above can be
                // processed before the group panels are captured.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // The layout and group-by group panels are captured while they are in their
            // just-expanded state.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout"), focusedView.getConfiguration().getLayoutGroupPanel());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/groupby"), focusedView.getConfiguration().getGroupByGroupPanel());
            // The group-by panel is expanded between the two captures of the same group panel, and
            // a three-second pause precedes the second capture.
            focusedView.getConfiguration().getGroupByPanel().expand();
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/groupby-expanded"), focusedView.getConfiguration().getGroupByGroupPanel());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/size"), focusedView.getConfiguration().getSizeGroupPanel());

            // The colour group panel is captured while the colour map type is still predefined.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/color-predefined"), focusedView.getConfiguration().getColorGroupPanel());
            // Switching the colour map to the custom type changes the colour group panel, which is
            // why it is captured once before and once after. The type is set back to predefined
            // further down, before the layout captures.
            focusedView.getConfiguration().getColorMapPanel().setType(ColorMapPanel.Type.Custom);
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/color-custom"), focusedView.getConfiguration().getColorGroupPanel());

            // The legend is captured while the custom colour map is still active.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/legend"), focusedView.getConfiguration().getLegend());

            // Colouring switches to the Country field for the categorical capture. Colouring by
            // Profits is restored further down.
            model.getSettings().setColorByName("Country");
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Captured after the one-second pause that follows the switch to Country.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/color-categorical"), focusedView.getConfiguration().getColorGroupPanel());

            // These four group panels are captured while colouring is still by Country.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/height"), focusedView.getConfiguration().getHeightGroupPanel());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/labels"), focusedView.getConfiguration().getLabelsGroupPanel());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/tooltip"), focusedView.getConfiguration().getTooltipGroupPanel());
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/rendering"), focusedView.getConfiguration().getRenderingGroupPanel());

            // Variables
            DockingPanel<JComponent> leftDockingPanel = focusedView.getConfiguration().getDockingPanel();
            // Activates the first dockable of the configuration panel's south bar. The capture
            // below reads the component at that same index.
            leftDockingPanel.getSouthDockingBar().setActive((Dockable) leftDockingPanel.getSouthDockingBar().getDockables().get(0), true);

            // The selection cleared earlier is set again, this time on the event dispatch thread.
            // The variables, filters and details captures therefore show a selected node, which
            // stays selected until it is cleared after the details capture.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        for (Object node : model.depthFirstIterator(model.getRoot())) {
                            String name = model.getLabelName(node);
                            if (name.equals("Coca-Cola")) {
                                model.getProbing().setSelected(node);
                                break;
                            }
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            // Only the dockable's own component is captured, not the whole docking panel.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "variables/variables"), (Component) ((Dockable) leftDockingPanel.getSouthDockingBar().getDockables().get(0)).getComponent());


            // Filters
            focusedView.getDockingManager().getWestDockingBar().setActive((Dockable) focusedView.getDockingManager().getWestDockingBar().getDockables().get(1), true);
            // The previous line activates dockable index 1 of the west bar, and its component is
            // captured here. The details capture below uses index 2 the same way.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "filters/filters"), (Component) ((Dockable) focusedView.getDockingManager().getWestDockingBar().getDockables().get(1)).getComponent());


            // Details
            focusedView.getDockingManager().getWestDockingBar().setActive((Dockable) focusedView.getDockingManager().getWestDockingBar().getDockables().get(2), true);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "details/details"), (Component) ((Dockable) focusedView.getDockingManager().getWestDockingBar().getDockables().get(2)).getComponent());

            // Clear selection
            model.getProbing().clearSelection();
            // Colouring, colour map type and selection go back to their earlier state, so the
            // layout captures below start from the same look.
            model.getSettings().setColorByName("Profits");
            focusedView.getConfiguration().getColorMapPanel().setType(ColorMapPanel.Type.Predefined);

            // The dimension is fixed in the settings and the native component is resized to the
            // same 463 by 308. Every layout capture below comes from a component set to that size.
            model.getSettings().setDimensionFixed(true);
            model.getSettings().setDimension(new Dimension(463, 308));
            ((JComponent) treeMapDataView.getTreeMapView().getNativeComponent()).setSize(new java.awt.Dimension(463, 308));
            // Each step from here swaps the default layout algorithm and captures the treemap view
            // under a file name starting with "layout-". The thumbnail pass at the end selects
            // files by that prefix.
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.BINARY_TREE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-binary-tree"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.SLICE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-slice-and-dice"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.SQUARIFIED);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-squarified"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.SQUARIFIEDPLUS);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-squarifiedplus"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.STRIP);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-strip"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.PIVOT_BY_SPLIT_SIZE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-pivot-by-split-size"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.SPLIT);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-split"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-circular"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.PIE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-pie-chart"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.VORONOI);                  // voronoi
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-voronoi"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.MATRIX);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-matrix"), (Component) focusedView.getTreeMapView().getNativeComponent());
            // From here the Industry field gets its own algorithm while the default algorithm
            // covers the other fields, so each capture combines two layouts.
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.BAR);
            model.getSettings().getFieldSettings(model.getTreeMapField("Industry")).setAlgorithm(MAlgorithmFactory.SLICE);
            // Bar layout for the default, with slice for the Industry field.
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-bar-chart"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            model.getSettings().getFieldSettings(model.getTreeMapField("Industry")).setAlgorithm(MAlgorithmFactory.PIE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-circular-pie"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            model.getSettings().getFieldSettings(model.getTreeMapField("Industry")).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-circular-voronoi"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.SQUARIFIED);
            model.getSettings().getFieldSettings(model.getTreeMapField("Industry")).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-squarified-voronoi"), (Component) focusedView.getTreeMapView().getNativeComponent());
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.STRIP);
            model.getSettings().getFieldSettings(model.getTreeMapField("Industry")).setAlgorithm(MAlgorithmFactory.PIE);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-strip-pie"), (Component) focusedView.getTreeMapView().getNativeComponent());
            // The group-by list is emptied and flat rendering is chosen for the tag cloud capture.
            // This is the last change made to this dataset before it is closed.
            model.getSettings().setGroupBy(new int[]{});
            // The tag cloud mixes horizontal and vertical words, uses a rectangular spiral and a
            // bold 20-point font.
            model.getSettings().getDefaultFieldSettings().setAlgorithm(new SwingTagCloudAlgorithm(TagCloudAlgorithm.OrientationMode.HorizontalAndVertical, TagCloudAlgorithm.Spiral.Rectangular, new SwingFont(new Font("Calibri", Font.BOLD, 20))));
            model.getSettings().setRendering(RenderingFactory.FLAT);
            ScreenShotsHelper.saveForDocumentation(application, new File(documentation, "configuration/layout-tag-cloud"), (Component) focusedView.getTreeMapView().getNativeComponent());

            // Closing this dataset ends the documentation captures. Each later dataset goes
            // through open, optional setting changes, takeScreenShot into the output directory,
            // and close.
            ScreenShotsHelper.close(application);




            // The returned view is not needed for this dataset, so the result is ignored.
            ScreenShotsHelper.open(new File(datasets, "Slashdot.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Slashdot", application);
            ScreenShotsHelper.close(application);


            ScreenShotsHelper.open(new File(datasets, "UN GDP.mtm"), application);
            // The newly opened view is taken as the focused view, so the open call must have
            // focused it before this line.
            final SwingTreeMapView treeMapDataView1 = application.getFocusedView();
            final TreeMapModel<TreeMapNode, Row, Column, Color, Font> model1 = treeMapDataView1.getTreeMapModel();

            try {
                // Runs the search on the event dispatch thread and waits for it to finish. For
                // each node, the named field's string is computed with that field's settings and
                // compared with the literal. The loop does not break, so every node whose value
                // matches is passed to setSelected.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        for (TreeMapNode node : model1.depthFirstIterator(model1.getRoot())) {
                            TreeMapField<TreeMapNode, Column> treeMapField = model1.getTreeMapFieldByName("Country or area");

                            String country = model1.getStringValue(node, treeMapField, model1.getSettings().getFieldSettings(treeMapField));
                            if (country.equals("China, People's Republic of")) {
                                model1.getProbing().setSelected(node);
                            }
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }

            ScreenShotsHelper.takeScreenShot(output, "UN GDP", application);
            ScreenShotsHelper.close(application);



            ScreenShotsHelper.open(new File(datasets, "Forbes Global 2000 - 2023.mtm"), application);
            final SwingTreeMapView treeMapDataView2 = application.getFocusedView();
            final TreeMapModel<TreeMapNode, Row, Column, Color, Font> model2 = treeMapDataView2.getTreeMapModel();

            // The same label search as for the first dataset, but on the event dispatch thread.
            // The selection is then cleared straight away on the main thread, before any capture
            // of this dataset.
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        for (TreeMapNode node : model2.depthFirstIterator(model2.getRoot())) {
                            String name = model2.getLabelName(node);
                            if (name.equals("Coca-Cola")) {
                                model2.getProbing().setSelected(node);
                                break;
                            }
                        }
                    }
                });
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
            model2.getProbing().clearSelection();

            // Settings for the circular capture: the labels list is emptied, the background comes
            // from the Company field, labels are vertically centred, and each label shows at least
            // four characters.
            model2.getSettings().getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.CIRCULAR);
            model2.getSettings().setLabels(new int[] {});
            model2.getSettings().setBackgroundByName("Company");
            model2.getSettings().getDefaultFieldSettings().setLabelingVerticalAlignment(SwingConstants.CENTER);
            model2.getSettings().setHeight(-1);
            // deriveFontSize keeps the current labeling font and changes only its size, to 10.
            model2.getSettings().getDefaultFieldSettings().setLabelingFont(model2.getSettings().getDefaultFieldSettings().getLabelingFont().deriveFontSize(10.0));
            model2.getSettings().getDefaultFieldSettings().setLabelingMinimumCharactersToDisplay(4);
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-circular", application);

            model2.getSettings().getDefaultFieldSettings().setAlgorithm(new PieAlgorithm());
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-pie", application);

            // The timing covers setting the algorithm and waiting until the application is ready,
            // so it measures the work triggered by the change.
            long start = System.currentTimeMillis();
            model2.getSettings().getDefaultFieldSettings().setAlgorithm(new VoronoiAlgorithm());
            application.waitUntilReady();
            long voronoi = System.currentTimeMillis() - start;
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-voronoi", application);

            start = System.currentTimeMillis();
            // A fresh instance of the same algorithm class is set and timed the same way. Both
            // durations are printed below.
            model2.getSettings().getDefaultFieldSettings().setAlgorithm(new VoronoiAlgorithm());
            application.waitUntilReady();
            long voronoi2 = System.currentTimeMillis() - start;
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-voronoi2", application);

            // Integer division by 1000 truncates to whole seconds: 2999 ms prints as 2, and
            // anything under one second prints as 0.
            System.out.println("Voronoi old: " + voronoi / 1000 + " seconds, new: " + voronoi2 / 1000 + " seconds");

            model2.getSettings().getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.STRIP);
            // The field at index 1 gets its own pie algorithm while the default is strip. The next
            // steps keep that override under a circular default, then replace it with a Voronoi
            // one.
            model2.getSettings().getFieldSettings(model2.getTreeMapField(1)).setAlgorithm(new PieAlgorithm());
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-strip-pie", application);

            model2.getSettings().getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.CIRCULAR);
            model2.getSettings().getFieldSettings(model2.getTreeMapField(1)).setAlgorithm(new PieAlgorithm());
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-circular-pie", application);

            model2.getSettings().getFieldSettings(model2.getTreeMapField(1)).setAlgorithm(new VoronoiAlgorithm());
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-circular-voronoi", application);

            // For the tag cloud captures, labels come from Company only, rendering is flat without
            // borders, and the Profits colour map uses the palette named composite.
            model2.getSettings().setLabelsByNames(new String[] {"Company"});
            model2.getSettings().setBackground(-1);
            model2.getSettings().setRendering(RenderingFactory.FLAT_NO_BORDER);
            model2.getColorMap(model2.getTreeMapFieldByName("Profits")).setPalette(SwingPaletteFactory.getInstance().get("composite").getPalette());
            model2.getSettings().getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.SQUARIFIED);
            // With squarified as the default, the field at index 1 uses a horizontal-only tag
            // cloud. The next capture makes a mixed-orientation tag cloud the default and removes
            // grouping.
            model2.getSettings().getFieldSettings(model2.getTreeMapField(1)).setAlgorithm(new SwingTagCloudAlgorithm(TagCloudAlgorithm.OrientationMode.AllHorizontal, TagCloudAlgorithm.Spiral.Rectangular, new SwingFont(new Font("Calibri", Font.BOLD, 20))));
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-squarified-tagcloud", application);
            model2.getSettings().getDefaultFieldSettings().setAlgorithm(new SwingTagCloudAlgorithm(TagCloudAlgorithm.OrientationMode.HorizontalAndVertical, TagCloudAlgorithm.Spiral.Rectangular, new SwingFont(new Font("Calibri", Font.BOLD, 20))));
            model2.getSettings().setGroupBy(new int[] {});
            ScreenShotsHelper.takeScreenShot(output, "Forbes Global 2000 - 2023-tagcloud", application);
            ScreenShotsHelper.close(application);



            ScreenShotsHelper.open(new File(datasets, "US Presidential Elections - 2012.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "US Presidential Elections - 2012", application);
            ScreenShotsHelper.close(application);


            ScreenShotsHelper.open(new File(datasets, "TOP500 Supercomputing Sites - 201206.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "TOP500 Supercomputing Sites - 201206", application);
            ScreenShotsHelper.close(application);


            ScreenShotsHelper.open(new File(datasets, "UNOPS Procurements 2007-2011.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "UNOPS Procurements 2007-2011", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "Lipper Ch120501.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Lipper Ch120501", application);
            ScreenShotsHelper.close(application);
            // This dataset is a spreadsheet file rather than an .mtm document, opened through the
            // same helper call.
            ScreenShotsHelper.open(new File(datasets, "Top 10 Swiss Companies.xls"), application);
            ScreenShotsHelper.takeScreenShot(output, "Top 10 Swiss Companies", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "Subramanian & Wei Imports - 2000.mtm"), application);
            final SwingTreeMapView treeMapDataView3 = application.getFocusedView();
            final TreeMapModel<TreeMapNode, Row, Column, Color, Font> model3 = treeMapDataView3.getTreeMapModel();
            ScreenShotsHelper.takeScreenShot(output, "Subramanian & Wei Imports - 2000", application);

            // The circular capture reuses the dataset that is already open, changing only the
            // default algorithm after the first capture.
            model3.getSettings().getDefaultFieldSettings().setAlgorithm(AlgorithmFactory.CIRCULAR);

            ScreenShotsHelper.takeScreenShot(output, "Subramanian & Wei Imports - 2000-circular", application);

            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "UNHCR Refugees.mtm"), application);
            final SwingTreeMapView treeMapDataView4 = application.getFocusedView();
            // The returned model is not used.
            treeMapDataView4.getTreeMapModel();
            ScreenShotsHelper.takeScreenShot(output, "UNHCR Refugees", application);
            ScreenShotsHelper.close(application);

            ScreenShotsHelper.open(new File(datasets, "US Budget Program Assessment Rating Tool 2008.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "US Budget Program Assessment Rating Tool 2008", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "IEEE Spectrum Top R&D Spenders.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "IEEE Spectrum Top R&D Spenders", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "Forbes World's Billionaires 2010.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Forbes World's Billionaires 2010", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "Dolores Labs Color Names Data Set.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Dolores Labs Color Names Data Set", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "EM-DAT v. 12.07.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "EM-DAT v. 12.07", application);
            ScreenShotsHelper.close(application);
            ScreenShotsHelper.open(new File(datasets, "The Numbers Movie Budgets.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "The Numbers Movie Budgets", application);
            ScreenShotsHelper.close(application);



            ScreenShotsHelper.open(new File(datasets, "Lipper FundFile 2012-08 EUR.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Lipper FundFile 2012-08 EUR", application);
            ScreenShotsHelper.close(application);

            ScreenShotsHelper.open(new File(datasets, "Lipper FundFile Sector-Market - 2012-08 EUR.mtm"), application);
            ScreenShotsHelper.takeScreenShot(output, "Lipper FundFile Sector-Market - 2012-08 EUR", application);
            ScreenShotsHelper.close(application);

            // Web tree under the home directory that receives copies of the application captures
            // and the dataset thumbnails.
            File www = new File(home, "/java/daltevex/www/web/public/products/treemap");
            try {
                // Sources are read from application/72dpi/<title>-72dpi.png under the output
                // directory, so each title passed to takeScreenShot above must match the name used
                // here. One IOException skips every remaining copy and thumbnail in this block.
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/Forbes World's Billionaires 2010-72dpi.png"), new File(www, "datasets/billionaires/Forbes World's Billionaires 2010-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/Dolores Labs Color Names Data Set-72dpi.png"), new File(www, "datasets/colornames/Dolores Labs Color Names Data Set-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/EM-DAT v. 12.07-72dpi.png"), new File(www, "datasets/emdat/EM-DAT v. 12.07-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/Forbes Global 2000 - 2023-72dpi.png"), new File(www, "datasets/global2000/Forbes Global 2000 - 2023-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/The Numbers Movie Budgets-72dpi.png"), new File(www, "datasets/movies/The Numbers Movie Budgets-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/US Budget Program Assessment Rating Tool 2008-72dpi.png"), new File(www, "datasets/part/US Budget Program Assessment Rating Tool 2008-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/IEEE Spectrum Top R&D Spenders-72dpi.png"), new File(www, "datasets/rdspenders/IEEE Spectrum Top R&D Spenders-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/UNHCR Refugees-72dpi.png"), new File(www, "datasets/refugees/UNHCR Refugees-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/TOP500 Supercomputing Sites - 201206-72dpi.png"), new File(www, "datasets/supercomputing/TOP500 Supercomputing Sites - 201206-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/UNOPS Procurements 2007-2011-72dpi.png"), new File(www, "datasets/unprocurements/UNOPS Procurements 2007-2011-72dpi.png"));
                ScreenShotsHelper.copyFile(new File(output, "application/72dpi/US Presidential Elections - 2012-72dpi.png"), new File(www, "datasets/uselections/US Presidential Elections - 2012-72dpi.png"));

                // Each thumbnail is made from the copy just placed in the web tree, so the copies
                // must run first. Every dataset uses the same 450 by 324 bounds.
                Thumbnailator.createThumbnail(new File(www, "datasets/billionaires/Forbes World's Billionaires 2010-72dpi.png"), new File(www, "datasets/billionaires/treemap-billionaires.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/colornames/Dolores Labs Color Names Data Set-72dpi.png"), new File(www, "datasets/colornames/treemap-colornames.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/emdat/EM-DAT v. 12.07-72dpi.png"), new File(www, "datasets/emdat/treemap-emdat.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/global2000/Forbes Global 2000 - 2023-72dpi.png"), new File(www, "datasets/global2000/treemap-global2000.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/movies/The Numbers Movie Budgets-72dpi.png"), new File(www, "datasets/movies/treemap-movies.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/part/US Budget Program Assessment Rating Tool 2008-72dpi.png"), new File(www, "datasets/part/treemap-part.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/rdspenders/IEEE Spectrum Top R&D Spenders-72dpi.png"), new File(www, "datasets/rdspenders/treemap-rdspenders.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/refugees/UNHCR Refugees-72dpi.png"), new File(www, "datasets/refugees/treemap-refugees.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/supercomputing/TOP500 Supercomputing Sites - 201206-72dpi.png"), new File(www, "datasets/supercomputing/treemap-supercomputing.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/unprocurements/UNOPS Procurements 2007-2011-72dpi.png"), new File(www, "datasets/unprocurements/treemap-unprocurements.png"), 450, 324);
                Thumbnailator.createThumbnail(new File(www, "datasets/uselections/US Presidential Elections - 2012-72dpi.png"), new File(www, "datasets/uselections/treemap-uselections.png"), 450, 324);
            } catch (IOException e) {
                e.printStackTrace();
            }

            try {
                // Builds thumbnails of the layout captures saved earlier in the configuration
                // folder. The filter accepts PNG files whose name starts with "layout-".
                Thumbnails.of(new File(documentation, "configuration").listFiles(new PngFileFilter() {
                    public boolean accept(File f) {
                        // Names ending in "-thumbnail.png" are skipped, so thumbnails from an
                        // earlier run are not thumbnailed again. Rename.SUFFIX_HYPHEN_THUMBNAIL
                        // writes layout-strip.png as layout-strip-thumbnail.png in the same
                        // folder. size(189, 126) fits the image in that box while keeping its
                        // aspect ratio, so a 463 by 308 capture comes out at about 189 by 126.
                        boolean accept = super.accept(f) && f.getName().startsWith("layout-") && !f.getName().endsWith("-thumbnail.png");

                        return accept;
                    }
                })).size(189, 126).toFiles(Rename.SUFFIX_HYPHEN_THUMBNAIL);

                // Every PNG in the gettingstarted folder except existing thumbnails is scaled to
                // 70 percent, so an 800 by 600 image gives a 560 by 420 thumbnail, named with the
                // same suffix.
                Thumbnails.of(new File(documentation, "gettingstarted").listFiles(new PngFileFilter() {
                    public boolean accept(File f) {
                        boolean accept = super.accept(f) && !f.getName().endsWith("-thumbnail.png");

                        return accept;
                    }
                })).scale(0.7).toFiles(Rename.SUFFIX_HYPHEN_THUMBNAIL);

                return;
            } catch (IOException e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            // Catches anything thrown by the script, including failures from the helper calls, and
            // only prints it.
            e.printStackTrace();
        }

        // Ends the JVM, which the open application windows would otherwise keep alive.
        System.exit(0);
    }

    /**
     * Entry point; the constructor does all the work on the main thread.
     */
    public static void main(String[] args) {
        new ScreenShots();
    }

}
