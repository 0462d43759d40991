/*
 * Copies a PostgreSQL table of coronavirus case rows into CSV, TSV, Excel and JSON files at the
 * localStore base path. It then reloads the CSV copy and builds a treemap document from it, so the
 * second step depends on the file the first one wrote. The document nests groups from Continent
 * down to the case counts, shows the region and count fields as tooltips and is saved as .mtm.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.CommaDelimitedDataSource;
import com.daltevex.data.source.DataSource;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.dataframe.java.JavaDataFrameFactory;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.swing.document.SwingTreeMapApplication;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;

public class Coronavirus {

    public static void main(String[] args) {
        final String localStore = "/Users/dev/dataset/treemap/Coronavirus Pandemia Global";
        File tabDelimitedFile = new File(localStore + ".txt");
        File csvFile = new File(localStore + ".csv");

        try {
            // Runs the query over JDBC against the local database; a connection or query failure
            // surfaces as SQLException in the catch below.
            DataFrame<Integer, String, Object> dataFrame = JavaDataFrameFactory.fromPostGIS("jdbc:postgresql://localhost:5432/macrodb", "admin", "<DB_PASSWORD>", "SELECT * FROM coronavirus.\"Coronavirus\"");

            final WrappedDataFrame<Integer, String, Object> derivedDataFrame = new WrappedDataFrame<Integer, String, Object>(dataFrame);
            // Exposes every source column unchanged, so the exports keep the database column
            // names.
            derivedDataFrame.addOriginalColumns();

            dataFrame = derivedDataFrame;

            SwingDataFrameExporter.exportCSV(dataFrame, csvFile);
            SwingDataFrameExporter.exportTSV(dataFrame, tabDelimitedFile);
            SwingDataFrameExporter.exportExcel(dataFrame, new File(localStore + ".xls"));
            SwingDataFrameExporter.exportJSON(dataFrame, new File(localStore + ".json"));

        } catch (IOException | SQLException e) {
            // Failures are only printed; the second step still tries to read whatever CSV exists
            // at that path.
            e.printStackTrace();
        }

        // Reloads the CSV from disk, so column types are re-inferred from text.
        DataSource dataSource = new CommaDelimitedDataSource(csvFile);
        try {
            DataFrame<?, String, ?> dataFrame = dataSource.loadDataFrame(null);
            for (final String s : dataFrame.columns()) {
                System.out.println(s + ": " + dataFrame.getColumnClass(s));
            }

            final File file = new File(localStore + ".mtm");
            TreeMapDocument document = new TreeMapDocument("Coronavirus Pandemia Global", file.toURI().toURL().toExternalForm(), (DataFrame) dataFrame, null, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
            TreeMapModel treeMapModel = document.getTreeMapModel();

            // Group levels run from Continent down to Recovered, so each distinct update time and
            // count value adds a further nesting level under its region.
            treeMapModel.getSettings().setGroupByByNames("Continent", "Country/Region", "Province/State","Last Update", "Confirmed","Deaths","Recovered");
            treeMapModel.getSettings().setToolTipByNames("Country/Region", "Province/State","Last Update", "Confirmed","Deaths","Recovered");

            SwingTreeMapApplication.saveDocument(document, file, TreeMapFileType.getInstance());

        } catch (IOException | SQLException e) {
            e.printStackTrace();
        }

    }
}
