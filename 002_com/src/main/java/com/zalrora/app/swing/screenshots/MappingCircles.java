/*
 * Standalone program that captures a series of tree-map layout screenshots for four datasets read
 * from a folder under the user's home directory. For each dataset it opens the file through
 * ScreenShotsHelper and then sets layout algorithms on the default field settings, and for some
 * shots on one field picked by index or by name. After each setting it calls takeScreenShot, and
 * it closes the view before the next dataset is opened. Each dataset writes into its own subfolder
 * of the output directory. All work runs in the constructor, and the process exits with status 1
 * on the first exception and with 0 after all four datasets are done.
 */
package com.zalrora.app.swing.screenshots;

import com.daltevex.colormap.editor.ColorMapPanel;
import com.zalrora.LabelingFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.TreeMapModel;
import com.zalrora.app.swing.TreeMap;
import com.zalrora.app.swing.document.SwingTreeMapApplication;
import com.zalrora.app.swing.document.SwingTreeMapView;
import com.zalrora.app.swing.v4.settings.algorithm.MAlgorithmFactory;

import java.io.File;

import javax.swing.SwingConstants;

public class MappingCircles<Row, Column> {
    public MappingCircles() {
        try {
            String home = System.getProperty("user.home");
            // The child paths begin with a slash, but File(parent, child) still joins them under
            // the home directory, so both folders live below it.
            File datasets = new File(home, "/daltevex/dataset/treemap");
            File output = new File(home, "/build/treemap/mappingcircles");

            // mkdirs creates any missing parent folders as well; its boolean result is not
            // checked, so a failure only shows up later when the exports try to write.
            if (!output.exists()) {
                output.mkdirs();
            }

            System.setProperty("daltevex.laf.useScreenMenuBar", "false");
            new TreeMap();
            // The returned application object is passed to every helper call below, which opens,
            // captures and closes documents through it.
            SwingTreeMapApplication application = TreeMap.init("synthetica-whitevision");

            ScreenShotsHelper.open(new File(datasets, "Forbes Global 2000 - 2014.mtm"), application);
            File dest = new File(output, "Global 2000");
            if(!dest.exists()) {
                dest.mkdirs();
            }
            SwingTreeMapView treeMapDataView = application.getFocusedView();
            TreeMapModel model = treeMapDataView.getTreeMapModel();
            SwingTreeMapView focusedView = application.getFocusedView();
            // Clears the probing selection of this first dataset before any capture.
            model.getProbing().clearSelection();
            model.getSettings().setColorByName("Profits");
            focusedView.getConfiguration().getColorMapPanel().setType(ColorMapPanel.Type.Predefined);
            model.getSettings().getDefaultFieldSettings().setLabelingVerticalAlignment(SwingConstants.CENTER);

            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            // The name is the stem for every file this call writes below dest. Settings changed
            // before a call stay in effect for the later calls until they are changed again.
            ScreenShotsHelper.takeScreenShot(dest, "layout-circular", application);

            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest, "layout-voronoi", application);

            // Resetting the default to circular matters here, because the previous shot left it on
            // voronoi.
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            // Only the field at index 1 gets its own algorithm, pie, while the default remains
            // circular.
            model.getSettings().getFieldSettings(model.getTreeMapField(1)).setAlgorithm(MAlgorithmFactory.PIE);
            ScreenShotsHelper.takeScreenShot(dest, "layout-circular-pie", application);

            // The default is already circular at this point; the change for this shot is field 1
            // moving from pie to voronoi.
            model.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            model.getSettings().getFieldSettings(model.getTreeMapField(1)).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest, "layout-circular-voronoi", application);

            // Closing before opening the next file matters because getFocusedView is what later
            // code and the helper use to find the current view.
            ScreenShotsHelper.close(application);

            ScreenShotsHelper.open(new File(datasets, "DB-Engines Ranking - August 2013.mtm"), application);
            File dest1 = new File(output, "DB-Engines Ranking");
            if(!dest1.exists()) {
                dest1.mkdirs();
            }
            SwingTreeMapView treeMapDataView1 = application.getFocusedView();
            TreeMapModel model1 = treeMapDataView1.getTreeMapModel();
            model1.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            ScreenShotsHelper.takeScreenShot(dest1, "layout-circular", application);

            model1.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest1, "layout-voronoi", application);

            model1.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            // Here the field is looked up by its name rather than by index, so the shot depends on
            // the dataset having a field with that exact name.
            model1.getSettings().getFieldSettings(model1.getTreeMapFieldByName("Database Model")).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest1, "layout-circular-voronoi", application);

            ScreenShotsHelper.close(application);

            ScreenShotsHelper.open(new File(datasets, "Lipper Ch120501.mtm"), application);
            File dest2 = new File(output, "Investment Funds");
            if(!dest2.exists()) {
                dest2.mkdirs();
            }
            SwingTreeMapView treeMapDataView2 = application.getFocusedView();
            TreeMapModel model2 = treeMapDataView2.getTreeMapModel();

            // These appearance settings are made once and apply to both captures of this dataset,
            // since nothing resets them in between.
            model2.getSettings().getDefaultFieldSettings().setLabeling(LabelingFactory.OVERLAY);
            model2.getSettings().getDefaultFieldSettings().setHeaderHorizontalAlignment(SwingConstants.CENTER);
            model2.getSettings().getDefaultFieldSettings().setHeaderVerticalAlignment(SwingConstants.CENTER);
            model2.getSettings().setLabels(new int[0]);
            model2.getSettings().setRendering(RenderingFactory.FLAT);
            model2.getSettings().getDefaultFieldSettings().setBorderThickness(0.01);


            model2.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            ScreenShotsHelper.takeScreenShot(dest2, "layout-circular", application);


            model2.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            model2.getSettings().getFieldSettings(model2.getTreeMapFieldByName("Global Classification")).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest2, "layout-circular-voronoi", application);

            ScreenShotsHelper.close(application);

            // The last dataset follows the same pattern: an all-circular shot, then one with the
            // named field switched to voronoi.
            ScreenShotsHelper.open(new File(datasets, "GROWup - Ethnic Power Relations - 2013.mtm"), application);
            File dest3 = new File(output, "Ethnic Power Relations");
            if(!dest3.exists()) {
                dest3.mkdirs();
            }
            SwingTreeMapView treeMapDataView3 = application.getFocusedView();
            TreeMapModel model3 = treeMapDataView3.getTreeMapModel();
            model3.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            ScreenShotsHelper.takeScreenShot(dest3, "layout-circular", application);


            model3.getSettings().getDefaultFieldSettings().setAlgorithm(MAlgorithmFactory.CIRCULAR);
            model3.getSettings().getFieldSettings(model3.getTreeMapFieldByName("countryname")).setAlgorithm(MAlgorithmFactory.VORONOI);
            ScreenShotsHelper.takeScreenShot(dest3, "layout-circular-voronoi", application);

            ScreenShotsHelper.close(application);
        } catch(Exception e) {
            e.printStackTrace();
            // Exiting with 1 inside the catch means the exit(0) below runs only when every dataset
            // finished without an exception.
            System.exit(1);
        }

        System.exit(0);
    }

    public static void main(String[] args) {
        new MappingCircles();
    }
}
