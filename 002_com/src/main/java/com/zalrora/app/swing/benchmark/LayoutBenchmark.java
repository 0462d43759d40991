/*
 * Measures tree-map speed on a CSV data set in two phases. The first phase times a fixed number of
 * passes, each building a fresh root and running group-by, layout and colouring on it through the
 * benchmark model. The second attaches the same model to a 1024 by 768 Swing view with progressive
 * mode off, waits for the view, and times painting it into an off-screen image the same number of
 * times. Each phase prints total milliseconds, whole milliseconds per pass and passes per second.
 */
package com.zalrora.app.swing.benchmark;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.zalrora.AbstractTreeMapNode;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapView;
import com.zalrora.TreeMapWorker;
import com.zalrora.swing.SwingTreeMapView;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

public class LayoutBenchmark {

    public static void main(String[] args) {

        String localStore = "/Users/user/datasets/treemap/Forbes Global 2000 - 2023";

        // Timing starts again after the CSV load, so the first figure covers the loop alone, not
        // parsing the file and building the model.
        long start = System.currentTimeMillis();
        // Both phases use this count, so the two printouts compute their per-pass and per-second
        // figures from the same number.
        int iterations = 10000;

        BenchmarkTreeMapModel model;
        try {
            DataFrame dataFrame = SwingDataFrameFactory.fromCSV(new File("/Users/user/datasets/treemap/Forbes Global 2000 - 2023.csv").toURL());
            model = new BenchmarkTreeMapModel<>(dataFrame, (CPFactory) SwingFactory.getInstance(),
                    (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
            start = System.currentTimeMillis();
            for (int i = 0; i < iterations; i++) {
                TreeMapField sizeTreeMapField = model.getSettings().getSizeTreeMapField();
                // Each pass starts from a newly created root, not from the one the previous pass
                // built.
                AbstractTreeMapNode rootNode = model.createRootNode(sizeTreeMapField);
                // This worker never reports cancellation and discards progress, so nothing in the
                // loop cancels a step or records progress.
                TreeMapWorker worker = new TreeMapWorker() {
                    @Override
                    public void cancel() {

                    }

                    @Override
                    public boolean isCancelled() {
                        return false;
                    }

                    public void setProgress(int progress) {

                    }
                };
                model.doGroupBy(rootNode, worker);
                model.doLayout(rootNode, worker);
                model.doColors(rootNode, worker);
            }

            long duration = System.currentTimeMillis() - start;
            // Integer division truncates, so 25000 ms over 10000 passes prints 2 ms per pass. The
            // rate keeps its fraction until the end: (10000 / 25000) * 1000 = 400 per second.
            long durationPerLayout = duration/ iterations;
            long fps = (long) ((((double) iterations)/duration)*1000);
            System.out.println(duration + " ms (" + durationPerLayout + " ms per layout, " + fps + " layouts per second)");

        } catch (IOException e) {
            throw new RuntimeException(e);
        }

        SwingTreeMapView view = new SwingTreeMapView();
        view.setSize(new Dimension(1024, 768));
        view.setProgressive(TreeMapView.Progressive.Disabled);
        view.setModel(model);
        view.waitUntilReady();

        // The target image matches the view's size and is allocated once outside the timed loop,
        // so its allocation is not counted.
        BufferedImage image = new BufferedImage(view.getSize().width, view.getSize().height, BufferedImage.TYPE_INT_RGB);
        start = System.currentTimeMillis();
        for (int i = 0; i < iterations; i++) {
            // A new Graphics is created on every pass and disposed after it.
            Graphics2D graphics = image.createGraphics();
            view.getNativeComponent().paint(graphics);
            graphics.dispose();
        }
        // Same arithmetic as the first phase, now over painting time, although the printed text
        // still says layouts.
        long duration = System.currentTimeMillis() - start;
        long durationPerLayout = duration/ iterations;
        long fps = (long) ((((double) iterations)/duration)*1000);
        System.out.println(duration + " ms (" + durationPerLayout + " ms per layout, " + fps + " layouts per second)");

    }

}
