/*
 * Reads set labels and areas from a CSV resource, fits circles to them with the Venn library,
 * prints the elapsed time and the fit's stress to standard error, and saves the drawn diagram as a
 * PDF in a local directory. All work runs in the constructor, and main only builds one and prints
 * any IOException.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.XMLGraphicsPDFExportFormat;
import com.zalrora.swing.venn.VennView;

import edu.uic.ncdm.venn.VennAnalytic;
import edu.uic.ncdm.venn.VennDiagram;
import edu.uic.ncdm.venn.data.VennData;

import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;

public class Nationalities {

    public Nationalities() throws IOException {
        final long start = System.currentTimeMillis();

        final String localStore = "/Users/example/dataset/treemap/Nationalities";

        final File dir = new File(localStore);
        if (!dir.exists()) {
            dir.mkdir();
        }

        DataFrame dataFrame = SwingDataFrameFactory.fromCSV(Nationalities.class.getResource("nationalities.csv"));
        // One label per row in a single-column array; the shared index i keeps each label aligned
        // with its area.
        String[][] data = new String[dataFrame.getRowCount()][1];
        double[] areas = new double[dataFrame.getRowCount()];
        int i = 0;
        for (Object row : dataFrame.rows()) {
            data[i][0] = (String) dataFrame.getValueAt(row, "data");
            areas[i] = ((Number) dataFrame.getValueAt(row, "area")).doubleValue();
            i++;
        }
        VennData d = new VennData(data, areas, true);

        VennAnalytic analytic = new VennAnalytic();
        analytic.computeInitialConfiguration();
        VennDiagram diagram = analytic.compute(d);

        Rectangle2D bounds = null;
        // Builds the union of each circle's bounding square; a circle centred at (10, 10) with
        // diameter 4 gives the square from (8, 8) of side 4. With no circles, bounds stays null.
        for (i=0;i<diagram.diameters.length;i++) {
            final double radius = diagram.diameters[i]/2;
            final double left = diagram.centers[i][0]-radius;
            final double top = diagram.centers[i][1]-radius;
            final Rectangle2D b = new Rectangle2D.Double(left, top, diagram.diameters[i], diagram.diameters[i]);
            if (bounds == null) {
                bounds = b;
            } else {
                bounds.add(b);
            }
        }
        System.err.println(System.currentTimeMillis()-start + " ms");
        // Four decimals are printed, so a stress of 0.01234 shows as 0.0123.
        System.err.println("Stress: " + new DecimalFormat("0.0000").format(diagram.stress));

        VennView view = new VennView(diagram);
        // The view is sized to 500 by 500 before it is saved to the PDF.
        view.setSize(500, 500);
        XMLGraphicsPDFExportFormat exportFormat = new XMLGraphicsPDFExportFormat();
        exportFormat.save(new DefaultContentProvider(view), new File(dir, "Nationalities.pdf"));
    }

    public static void main(String[] args) {
        try {
            new Nationalities();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
