/*
 * Downloads five tab-separated trade tables as bz2, recompresses each to gzip, then builds 2012
 * sums of export and import values per origin, destination and sitc4 code, and writes the rows for
 * one sitc4 code, with country names joined in, to an Excel file. Work is cached in stages on
 * disk: each .gz file, a serialized copy of the full SITC table and a serialized 2012 table. A
 * stage is rebuilt only when its file is missing. The constructor creates the store directory and
 * calls download, which uses convertToGzip, while the two benchmark methods time reading a
 * compressed file row by row.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.molap.aggregates.AggregateDataFrame;
import com.daltevex.molap.aggregates.aggregation.Aggregation;
import com.daltevex.molap.aggregates.aggregation.SumAggregation;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.SingleSortKey;
import com.daltevex.molap.dataframe.SortOrder;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.molap.series.RenamedSeries;
import com.daltevex.util.file.CharsetToolkit;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.Deflater;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.lbzip2.LBzip2InputStream;

public class Export {

    /**
     * Only the last directory level is created, with mkdir and an unchecked result, so if the
     * parent is missing the later file writes throw IOException.
     */
    final String localStore = "/Users/example/dataset/treemap/Export";

    public Export() throws IOException {
        final File dir = new File(localStore);
        if (!dir.exists()) {
            dir.mkdir();
        }

        download(dir);
    }

    protected void download(final File dir) throws IOException {
        final String importExportSITC = "year_origin_destination_sitc.tsv";
        final String importExportHS = "year_origin_destination_hs.tsv";
        final String country = "country.tsv";
        final String sitc = "sitc4.tsv";
        final String hs = "hs4.tsv";
        // Each name is the base of both the local .bz2 and .gz file, and of the .bz2 name fetched
        // remotely.
        final String[] files = new String[] { importExportSITC, importExportHS, country, sitc, hs };

        for (final String file : files) {
            // A present .gz file means the conversion finished (convertToGzip deletes one it
            // leaves incomplete), so neither the .bz2 download nor the conversion is repeated.
            if (!new File(dir, file + ".gz").exists()) {
                File target = new File(dir, file + ".bz2");
                // A .bz2 left from an earlier run is reused rather than downloaded again; a
                // download cut short is deleted, so one that is left is complete.
                if (!target.exists()) {
                    URL url = new URL("http://atlas.media.mit.edu/static/db/raw/" + file + ".bz2");
                    try (InputStream urlIn = url.openStream()) {
                        Files.copy(urlIn, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    } catch (IOException e) {
                        target.delete();
                        throw e;
                    }
                }

                // Also runs for a reused .bz2; the .bz2 is kept after conversion.
                convertToGzip(target, new File(dir, file + ".gz"));
            }
        }

        DataFrame importExportSITC2012DataFrame;
        // Second cache level: when this file exists, neither the full TSV nor its serialized copy
        // is read.
        File serialized2012File = new File(dir, "origin_destination_sitc_2012.tsv.ser");
        if (!serialized2012File.exists()) {
            File serializedFile = new File(dir, "year_origin_destination_sitc.tsv.ser");
            DataFrame importExportSITCDataFrame;
            if (!serializedFile.exists()) {
                final DefaultTypemapModel instance = DefaultTypemapModel.getInstance();
                // Builders are given per column in file order (Integer, two Strings, Integer, two
                // Floats); the column names used below, such as year, sitc4 and export_val, come
                // from the file.
                importExportSITCDataFrame = SwingDataFrameFactory.fromTSV(new File(dir, importExportSITC + ".gz").toURI().toURL(), instance.getBuilder(Integer.class), instance.getBuilder(String.class), instance.getBuilder(String.class), instance.getBuilder(Integer.class), instance.getBuilder(Float.class), instance.getBuilder(Float.class));
                System.out.println(importExportSITC + ": " + importExportSITCDataFrame.getRowCount() + "x" + importExportSITCDataFrame.getColumnCount());

                // Later runs load this serialized copy instead of parsing the gzip TSV again.
                SwingDataFrameExporter.exportSerialize(importExportSITCDataFrame, serializedFile);
            } else {
                importExportSITCDataFrame = SwingDataFrameFactory.fromSerialize(serializedFile.toURI().toURL());
            }

            // The .as renames keep the summed columns named export_val and import_val in the 2012
            // table, which the getSum calls on it need.
            Aggregation exportAggregation = importExportSITCDataFrame.getSum("export_val").as("export_val");
            Aggregation importAggregation = importExportSITCDataFrame.getSum("import_val").as("import_val");
            AggregateDataFrame aggregateDataFrame = importExportSITCDataFrame.aggregate(exportAggregation, importAggregation);
            // Keeps only the year 2012 group, then groups it by the three keys, so each row holds
            // the summed values of one origin, destination and sitc4 combination.
            importExportSITC2012DataFrame = (DataFrame) aggregateDataFrame.drillDown("year").slice(2012).drillDown("origin", "destination", "sitc4");
            SwingDataFrameExporter.exportSerialize(importExportSITC2012DataFrame, serialized2012File);
            System.out.println("Exported " + importExportSITC2012DataFrame.getRowCount() + "x" + importExportSITC2012DataFrame.getColumnCount() + " to " + serialized2012File);
        } else {
            importExportSITC2012DataFrame = SwingDataFrameFactory.fromSerialize(serialized2012File.toURI().toURL());
            System.out.println("Imported " + importExportSITC2012DataFrame.getRowCount() + "x" + importExportSITC2012DataFrame.getColumnCount() + " to " + serialized2012File);
        }

        // Without .as, the summed columns are named "Sum(export_val)" and "Sum(import_val)", the
        // names the sort keys use.
        SumAggregation exportAggregation = importExportSITC2012DataFrame.getSum("export_val");
        SumAggregation importAggregation = importExportSITC2012DataFrame.getSum("import_val");
        AggregateDataFrame aggregateDataFrame = importExportSITC2012DataFrame.aggregate(exportAggregation, importAggregation);
        // Grouping by sitc4 first lets one slice select a single product code.
        AggregateDataFrame sticDataFrame = aggregateDataFrame.drillDown("sitc4");
        // The slice key is an int because sitc4 was loaded with an Integer builder; rows are then
        // split by origin and destination and sorted ascending, so the largest export sum comes
        // last.
        DataFrame bakeryDataFrame = new DefaultDataFrame(sticDataFrame.slice(484).drillDown("origin", "destination").orderRows(new SingleSortKey("Sum(export_val)", SortOrder.ASCENDING)));
        // Duplicate ids are removed before the rows are keyed by id, so each id maps to one row
        // for the joins below.
        DataFrame countryDataFrame = SwingDataFrameFactory.fromTSV(new File(dir, "country.tsv.gz").toURI().toURL()).removeDuplicates("id").reindexRowsUsingColumns("id");
        // Each join looks up the origin or destination value among the country row keys; renaming
        // gives the two copies of the name column distinct names.
        bakeryDataFrame = new DefaultDataFrame(bakeryDataFrame.join(new RenamedSeries("originName", countryDataFrame.getColumn("name")), "origin").join(new RenamedSeries("destinationName", countryDataFrame.getColumn("name")), "destination"));
        bakeryDataFrame.print();
        SwingDataFrameExporter.exportExcel(bakeryDataFrame, new File(dir, "bakeryProducts_origin_destination_sitc_2012.xls"));

        System.exit(0);


        // Keyed by id, so getValueAt(code, "name") returns a product's name.
        DataFrame sitc4DataFrame = SwingDataFrameFactory.fromTSV(new File(dir, sitc + ".gz").toURI().toURL()).reindexRowsUsingColumn("id");
        sitc4DataFrame.print();

        for (final Object row : countryDataFrame.rows()) {
            final String id = (String) countryDataFrame.getValueAt(row, "id");
            final String name = (String) countryDataFrame.getValueAt(row, "name");
            System.out.println("Processing " + name + " (" + id + ")" );
            // Slicing on origin gives this country's exports per product; after the ascending sort
            // the last row holds the largest sum.
            DataFrame countryExportDataFrame = sticDataFrame.drillDown("origin").slice(id).orderRows(new SingleSortKey("Sum(export_val)", SortOrder.ASCENDING));
            DataFrame countryImportDataFrame = sticDataFrame.drillDown("destination").slice(id).orderRows(new SingleSortKey("Sum(export_val)", SortOrder.ASCENDING));

            if (countryExportDataFrame.getRowCount() > 0) {
                // Only the export frame's row count is checked before the last row of each frame
                // is read.
                final Object exportKey = countryExportDataFrame.getRowKey(countryExportDataFrame.getRowCount() - 1);
                final Object importKey = countryImportDataFrame.getRowKey(countryImportDataFrame.getRowCount() - 1);
                final Object exportSitc4 = countryExportDataFrame.getValueAt(exportKey, "sitc4");
                final Object importSitc4 = countryImportDataFrame.getValueAt(importKey, "sitc4");
                System.out.println("Export: " + sitc4DataFrame.getValueAt(exportSitc4, "name") + " (" + exportSitc4 + ") " + "(" + countryExportDataFrame.getValueAt(exportKey, "Sum(export_val)") + ")");
                System.out.println("Import: " + sitc4DataFrame.getValueAt(importSitc4, "name") + " (" + importSitc4 + ") " + "(" + countryImportDataFrame.getValueAt(importKey, "Sum(export_val)") + ")");
            }
        }
    }

    /**
     * Only IOException is caught and printed; other exceptions leave main uncaught.
     */
    public static void main(String[] args) {
        try {
            new Export();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Decompresses the bz2 file target and writes its bytes gzip-compressed to file.
     */
    public static void convertToGzip(File target, final File file) throws IOException {
        final long now = System.currentTimeMillis();

        int buffersize = 8192;
        // Closing the gzip stream, at the end of the try, writes the trailer. The streams are
        // closed also when the conversion fails, and the incomplete gzip file is then deleted, so
        // that a later run converts again.
        try (FileInputStream fin = new FileInputStream(target);
             BufferedInputStream in = new BufferedInputStream(fin);
             GZIPOutputStream out = new GZIPOutputStream(new FileOutputStream(file)) {
                 {
                     // GZIPOutputStream has no constructor that takes a level, so an instance
                     // initializer of an anonymous subclass sets the level on its protected
                     // Deflater before any write.
                     def.setLevel(Deflater.BEST_COMPRESSION);
                 }
             };
             InputStream bzIn = new LBzip2InputStream(in)) {
            final byte[] buffer = new byte[buffersize];
            int n = 0;
            // read returns -1 only at end of stream and may fill less than the buffer, so exactly
            // n bytes are written each time.
            while (-1 != (n = bzIn.read(buffer))) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            file.delete();
            throw e;
        }

        // Integer division prints whole seconds, so 2500 ms shows as 2 s.
        System.out.println("Converted " + target.getName() + " to " + file.getName() + " in " + (System.currentTimeMillis() - now) / 1000 + " s");
    }

    /**
     * Counts the rows that a tab-separated reader yields from a bz2 file and prints the count with
     * the elapsed seconds; no row is kept.
     */
    public static void benchmarkBz2(final File target) throws IOException {
        final long now = System.currentTimeMillis();

        int i = 0;
        try (FileInputStream fin = new FileInputStream(target);
             BufferedInputStream in = new BufferedInputStream(fin);
             InputStream bzIn = new LBzip2InputStream(in)) {
            final PerfectDataReader dr = new PerfectDataReader(new CharsetToolkit(new BufferedInputStream(bzIn)).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
            while (dr.hasMoreRow()) {
                i++;
                dr.nextRow();
            }
        }

        System.out.println(target.getName() + ": " + i + " lines in " + (System.currentTimeMillis() - now) / 1000 + " s");
    }

    /**
     * Same count as benchmarkBz2 but through GZIPInputStream, so the two timings compare the
     * formats on the same content.
     */
    public static void benchmarkGzip(final File target) throws IOException {
        final long now = System.currentTimeMillis();

        int i = 0;
        try (FileInputStream fin = new FileInputStream(target);
             BufferedInputStream in = new BufferedInputStream(fin);
             InputStream gzIn = new GZIPInputStream(in)) {
            final PerfectDataReader dr = new PerfectDataReader(new CharsetToolkit(new BufferedInputStream(gzIn)).getReader(), TokenizerFactory.getTabDelimitedInstance(), true, false, "String");
            while (dr.hasMoreRow()) {
                i++;
                dr.nextRow();
            }
        }

        System.out.println(target.getName() + ": " + i + " lines in " + (System.currentTimeMillis() - now) / 1000 + " s");
    }
}
