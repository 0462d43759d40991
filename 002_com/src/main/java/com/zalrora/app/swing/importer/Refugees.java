/*
 * Builds refugee statistics files and renders them as tree maps. The constructor first runs
 * download, which fetches one zipped CSV per year, cleans each into a yearly CSV and merges them
 * all into Refugees.csv. It then fetches a 2013 JSON series and writes per-origin and
 * per-residence sums. Next it draws four maps, three from 2013.csv and a temporal one from
 * Refugees.csv. Each map is laid out off screen, saved as an .mtm document, and exported as a PNG
 * and a PDF. Every method relies on the files that download leaves in the working directory, so
 * the call order in the constructor matters.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.reader.CharMatcher;
import com.daltevex.data.reader.PerfectDataReader;
import com.daltevex.data.reader.TokenizerFactory;
import com.daltevex.data.table.RowMajorTableModel;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.molap.aggregates.AggregateDataFrame;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.molap.dataframe.SingleSortKey;
import com.daltevex.molap.dataframe.SortKey;
import com.daltevex.molap.dataframe.SortOrder;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.molap.index.MultiKey;
import com.daltevex.util.file.CharsetToolkit;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.daltevex.util.swing.export.format.PNGExportFormat;
import com.daltevex.util.swing.export.format.XMLGraphicsPDFExportFormat;
import com.zalrora.AlgorithmFactory;
import com.zalrora.BarAlgorithm;
import com.zalrora.DefaultTreeMapModel;
import com.zalrora.LabelingFactory;
import com.zalrora.OrderingFactory;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.swing.document.SwingTreeMapApplication;
import com.zalrora.swing.SwingAlgorithmFactory;
import com.zalrora.swing.SwingTreeMap;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.table.TableModel;

/**
 * Its instance state is limited to the shared background colour and the working directory path, so
 * each create method builds, renders and saves its own tree map independently.
 */
public class Refugees {
    /**
     * Background for the three 2013 maps, used both on the Swing component and for the header and
     * nesting fills. The temporal map uses black instead.
     */
    Color background = Color.lightGray;
    /**
     * Working directory for downloads, cleaned CSVs and image exports. Its parent folder also
     * receives the .mtm documents, because each create method builds that path from the parent
     * plus its base name.
     */
    final String localStore = "/Users/analyst/projects/dataset/treemap/Refugees";

    // Rendering and export run without a display
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Any IOException ends the run with a stack trace. In that case System.exit in the constructor
     * is never reached.
     */
    public static void main(String[] args) {
        try {
            new Refugees();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole pipeline runs inside the constructor. download must come before the create
     * methods, because they read 2013.csv and Refugees.csv, which download writes.
     */
    public Refugees() throws IOException {
        final File dir = new File(localStore);
        // mkdir creates only the last directory level and its result is ignored. The parent must
        // already exist, or the first write into dir fails with an IOException.
        if (!dir.exists()) {
            dir.mkdir();
        }

        // If Refugees.csv already exists this does nothing, so the yearly CSVs are neither checked
        // nor rebuilt. 2013.csv must then still be present for the create methods.
        download(dir);

        {
            // This block is independent of the tree maps: it writes two summary CSVs that no
            // method shown here reads back.
            final File target = new File(dir, "2013.json");
            final URL url = new URL("http://data.unhcr.org/api/stats/time_series.json?year=2013&population_type_code=RF");
            // The JSON is downloaded once and reused on later runs; a download cut short is
            // deleted.
            if (!target.exists()) {
                try (InputStream in = url.openStream()) {
                    Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                } catch (IOException e) {
                    target.delete();
                    throw e;
                }
            }
            // The JSON is parsed from the local copy through a file URL, so a cached file and a
            // fresh download are read the same way.
            MutableDataFrame df = SwingDataFrameFactory.getInstance().fromJSON(target.toURI().toURL());

            // Sums the value column and breaks the total down by country of origin, giving one
            // summed row per origin.
            final AggregateDataFrame byOrigin = df.aggregate(df.getSum("value")).drillDown("country_of_origin");
            SwingDataFrameExporter.exportCSV(byOrigin, new File(dir, "2013byOrigin.csv"));

            // The same sum as above, broken down by country of residence instead. A fresh
            // aggregate is started from df rather than reusing byOrigin.
            final AggregateDataFrame byResidence = df.aggregate(df.getSum("value")).drillDown("country_of_residence");
            SwingDataFrameExporter.exportCSV(byResidence, new File(dir, "2013byResidence.csv"));
        }

        // These run one after another on the calling thread. Each waits for its own view to finish
        // before exporting, so their outputs never interleave.
        createInTreeMap(dir);
        createOutTreeMap(dir);

        createTemporalTreeMap(dir);
        createInVoronoiTreeMap(dir);

        // Reached only when every step has succeeded, since any IOException propagates to main
        // first. The JVM is stopped even if the Swing views built above still hold threads.
        System.exit(0);
    }

    /**
     * Same pipeline as createInTreeMap, but cells are laid out with the Voronoi algorithm and
     * labels are centred in both directions. The size is 1050 by 1485 instead of 2101 by 2971.
     * That is about half of each side (2101 / 2 ≈ 1050), so roughly a quarter of the pixels.
     */
    private void createInVoronoiTreeMap(File dir) throws IOException {
        final String baseName = "RefugeesInVoronoi";
        // Reads the yearly file that download produced, in which "*" cells are already empty.
        final DataFrame data = SwingDataFrameFactory.fromCSV(new File(dir, "2013.csv").toURI().toURL());
        final TreeMap<JComponent, ?, ?, ?, Color, Font> treeMap = new SwingTreeMap<String, String>(
            new DefaultTreeMapModel<String, String>(data, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
                SwingImageFactory.getInstance()));
        treeMap.getView().getNativeComponent().setBackground(background);

        TreeMapSettings settings = treeMap.getModel().getSettings();
        settings.setGroupByByNames("Country or territory of origin");
        settings.setSizeByName("Refugees<sup>*</sup>");
        settings.setColorByName("Country or territory of origin");
        settings.setLightSourceAmbient(0.75);
        TreeMapFieldSettings<Color, Font> defaultFieldSettings = treeMap.getModel().getSettings().getDefaultFieldSettings();
        // Settings made on the default field settings apply to every level of the map that has no
        // settings of its own. Here that covers the single origin grouping.
        defaultFieldSettings.setAlgorithm(SwingAlgorithmFactory.VORONOI);
        defaultFieldSettings.setLabeling(LabelingFactory.SURROUND);
        defaultFieldSettings.setHeaderFont(new SwingFont("Helvetica", Font.BOLD, 92));
        defaultFieldSettings.setHeaderBackground(new SwingColor(background));
        defaultFieldSettings.setNestingBackground(new SwingColor(background));
        defaultFieldSettings.setHeaderHorizontalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setHeaderVerticalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setLabelingFont(new SwingFont("Palatino", Font.ITALIC, 16));
        defaultFieldSettings.setLabelingResizeTextToFitShape(true);
        defaultFieldSettings.setLabelingShrinkTextToFitShape(true);
        defaultFieldSettings.setLabelingHorizontalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setLabelingVerticalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setLabelingMinimumCharactersToDisplay(0);

        // Fixing the dimension before the view is sized keeps the layout at exactly these pixels,
        // independent of any window. The value is read back and applied to the native component so
        // both agree.
        treeMap.getModel().getSettings().setDimensionFixed(true);
        treeMap.getModel().getSettings().setDimension(new Dimension(1050, 1485));
        Dimension dimension = treeMap.getModel().getSettings().getDimension();
        treeMap.getView().getNativeComponent().setSize(dimension.width, dimension.height);
        treeMap.getNativeComponent().setVisible(true);
        // Blocks until the view has finished its layout, so the document save and the exports
        // below capture the finished map rather than a partial one.
        treeMap.getView().waitUntilReady();

        // For a base name of RefugeesInVoronoi this gives a RefugeesInVoronoi.mtm file beside the
        // working directory, while the PNG and PDF go inside it.
        final String path = "/Users/analyst/projects/dataset/treemap/" + baseName;
        // Save tree map
        final File saveFile = new File(path + ".mtm");
        // The document is built from the data frame and the factories only; the configured tree
        // map object is not passed to it.
        final TreeMapDocument newDocument = new TreeMapDocument(baseName, saveFile.toURI().toURL().toExternalForm(), data, null,
            SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
            SwingImageFactory.getInstance());
        SwingTreeMapApplication.saveDocument(newDocument, saveFile, TreeMapFileType.getInstance());

        // Save screen shots
        PNGExportFormat pngExportFormat = new PNGExportFormat();
        // Only the PNG output gets a DPI setting; the PDF format keeps its own defaults.
        pngExportFormat.setOutputDPI(300);

        ExportFormat[] exportFormats = {pngExportFormat, new XMLGraphicsPDFExportFormat()};

        // A new content provider wraps the same native component for each format. The file name is
        // the base name plus the format's default extension, so a png extension yields
        // RefugeesInVoronoi.png.
        for (ExportFormat<Component> exportFormat : exportFormats) {
            final ContentProvider contentProvider = new DefaultContentProvider(treeMap.getView().getNativeComponent());
            exportFormat.save(contentProvider, new File(dir, baseName + "." + exportFormat.getFileFilter().getDefaultExtension()));
        }
    }

    /**
     * Groups 2013 cells by country of origin, sizes them by refugee count and colours each origin
     * separately. The result is saved as RefugeesIn.mtm and exported as PNG and PDF at 2101 by
     * 2971 pixels.
     */
    private void createInTreeMap(File dir) throws IOException {
        final String baseName = "RefugeesIn";
        final DataFrame data = SwingDataFrameFactory.fromCSV(new File(dir, "2013.csv").toURI().toURL());
        final TreeMap<JComponent, ?, ?, ?, Color, Font> treeMap = new SwingTreeMap<String, String>(
            new DefaultTreeMapModel<String, String>(data, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
                SwingImageFactory.getInstance()));
        treeMap.getView().getNativeComponent().setBackground(background);

        TreeMapSettings settings = treeMap.getModel().getSettings();
        settings.setGroupByByNames("Country or territory of origin");
        settings.setSizeByName("Refugees<sup>*</sup>");
        settings.setColorByName("Country or territory of origin");
        settings.setLightSourceAmbient(0.75);
        TreeMapFieldSettings<Color, Font> defaultFieldSettings = treeMap.getModel().getSettings().getDefaultFieldSettings();
        // Both vanishing points are set to zero on the default settings, so every level of this
        // map uses the same ordering origin.
        defaultFieldSettings.setOrderingHorizontalVanishingPoint(0);
        defaultFieldSettings.setOrderingVerticalVanishingPoint(0);
        defaultFieldSettings.setLabeling(LabelingFactory.SURROUND);
        defaultFieldSettings.setHeaderFont(new SwingFont("Helvetica", Font.BOLD, 92));
        defaultFieldSettings.setHeaderBackground(new SwingColor(background));
        defaultFieldSettings.setNestingBackground(new SwingColor(background));
        defaultFieldSettings.setLabelingResizeTextToFitShape(true);
        defaultFieldSettings.setLabelingShrinkTextToFitShape(true);
        defaultFieldSettings.setLabelingVerticalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setLabelingMinimumCharactersToDisplay(0);

        treeMap.getModel().getSettings().setDimensionFixed(true);
        treeMap.getModel().getSettings().setDimension(new Dimension(2101, 2971));
        Dimension dimension = treeMap.getModel().getSettings().getDimension();
        treeMap.getView().getNativeComponent().setSize(dimension.width, dimension.height);
        treeMap.getNativeComponent().setVisible(true);
        treeMap.getView().waitUntilReady();

        // With base name RefugeesIn, the document goes to RefugeesIn.mtm in the parent of the
        // working directory.
        final String path = "/Users/analyst/projects/dataset/treemap/" + baseName;
        // Save tree map
        final File saveFile = new File(path + ".mtm");
        final TreeMapDocument newDocument = new TreeMapDocument(baseName, saveFile.toURI().toURL().toExternalForm(), data, null,
            SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
            SwingImageFactory.getInstance());
        SwingTreeMapApplication.saveDocument(newDocument, saveFile, TreeMapFileType.getInstance());

        // Save screen shots
        PNGExportFormat pngExportFormat = new PNGExportFormat();
        pngExportFormat.setOutputDPI(300);

        ExportFormat[] exportFormats = {pngExportFormat, new XMLGraphicsPDFExportFormat()};

        for (ExportFormat<Component> exportFormat : exportFormats) {
            final ContentProvider contentProvider = new DefaultContentProvider(treeMap.getView().getNativeComponent());
            exportFormat.save(contentProvider, new File(dir, baseName + "." + exportFormat.getFileFilter().getDefaultExtension()));
        }
    }

    /**
     * Mirrors createInTreeMap, but from the host side: cells are grouped and coloured by country
     * of asylum or residence. Each cell is labelled with its country of origin.
     */
    private void createOutTreeMap(File dir) throws IOException {
        final String baseName = "RefugeesOut";
        final DataFrame data = SwingDataFrameFactory.fromCSV(new File(dir, "2013.csv").toURI().toURL());
        final TreeMap<JComponent, ?, ?, ?, Color, Font> treeMap = new SwingTreeMap<String, String>(
            new DefaultTreeMapModel<String, String>(data, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
                SwingImageFactory.getInstance()));
        treeMap.getView().getNativeComponent().setBackground(background);

        TreeMapSettings settings = treeMap.getModel().getSettings();
        // Grouping and colouring use the same column, so each residence group gets one colour.
        settings.setGroupByByNames("Country or territory of asylum or residence");
        settings.setSizeByName("Refugees<sup>*</sup>");
        settings.setColorByName("Country or territory of asylum or residence");
        // Labels come from the origin column, so the text inside a residence group names the
        // countries the refugees came from.
        settings.setLabelsByNames("Country or territory of origin");
        settings.setLightSourceAmbient(0.75);
        TreeMapFieldSettings<Color, Font> defaultFieldSettings = treeMap.getModel().getSettings().getDefaultFieldSettings();
        defaultFieldSettings.setOrderingHorizontalVanishingPoint(0);
        defaultFieldSettings.setOrderingVerticalVanishingPoint(0);
        defaultFieldSettings.setLabeling(LabelingFactory.SURROUND);
        defaultFieldSettings.setHeaderFont(new SwingFont("Helvetica", Font.BOLD, 92));
        defaultFieldSettings.setHeaderBackground(new SwingColor(background));
        defaultFieldSettings.setNestingBackground(new SwingColor(background));
        defaultFieldSettings.setLabelingResizeTextToFitShape(true);
        defaultFieldSettings.setLabelingShrinkTextToFitShape(true);
        defaultFieldSettings.setLabelingVerticalAlignment(SwingConstants.CENTER);
        defaultFieldSettings.setLabelingMinimumCharactersToDisplay(0);

        treeMap.getModel().getSettings().setDimensionFixed(true);
        treeMap.getModel().getSettings().setDimension(new Dimension(2101, 2971));
        Dimension dimension = treeMap.getModel().getSettings().getDimension();
        treeMap.getView().getNativeComponent().setSize(dimension.width, dimension.height);
        treeMap.getNativeComponent().setVisible(true);
        treeMap.getView().waitUntilReady();

        final String path = "/Users/analyst/projects/dataset/treemap/" + baseName;
        // Save tree map
        final File saveFile = new File(path + ".mtm");
        final TreeMapDocument newDocument = new TreeMapDocument(baseName, saveFile.toURI().toURL().toExternalForm(), data, null,
            SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
            SwingImageFactory.getInstance());
        SwingTreeMapApplication.saveDocument(newDocument, saveFile, TreeMapFileType.getInstance());

        // Save screen shots
        PNGExportFormat pngExportFormat = new PNGExportFormat();
        pngExportFormat.setOutputDPI(300);

        ExportFormat[] exportFormats = {pngExportFormat, new XMLGraphicsPDFExportFormat()};

        for (ExportFormat<Component> exportFormat : exportFormats) {
            final ContentProvider contentProvider = new DefaultContentProvider(treeMap.getView().getNativeComponent());
            exportFormat.save(contentProvider, new File(dir, baseName + "." + exportFormat.getFileFilter().getDefaultExtension()));
        }
    }

    /**
     * Draws every year from Refugees.csv. The top level places years by total size with the
     * squarified algorithm. Inside each year, origins appear as vertical bars in their original
     * order, with fixed colours for two origin values.
     */
    private void createTemporalTreeMap(final File dir) throws IOException {
        final String baseName = "Refugees";
        final DataFrame dfTemporal = SwingDataFrameFactory.fromCSV(new File(dir, "Refugees.csv").toURI().toURL());
        // Sums the refugee column under its own name, so size lookups by that name still work. The
        // result is broken down first by Year and then by origin, which gives the two levels this
        // map draws.
        final DataFrame dfTemporalGrouped = dfTemporal.aggregate(dfTemporal.getSum("Refugees<sup>*</sup>").as("Refugees<sup>*</sup>")).drillDown(
            new Object[]{"Year", "Country or territory of origin"});

        final TreeMap<JComponent, Object, ?, String, Color, Font> treeMapTemporal = new SwingTreeMap<>(
            new DefaultTreeMapModel<Object, String>(dfTemporalGrouped, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
                SwingImageFactory.getInstance()));
        // Black background here, unlike the light grey field shared by the other three maps.
        treeMapTemporal.getView().getNativeComponent().setBackground(Color.black);
        {
            final TreeMapSettings<Object, String> settings = treeMapTemporal.getModel().getSettings();
            settings.setGroupByByNames("Year");
            settings.setSizeByName("Refugees<sup>*</sup>");
            settings.setColorByName("Country or territory of origin");
            settings.setLightSourceAmbient(0.75);
            {
                TreeMapFieldSettings<Color, Font> fieldSettings = settings.getDefaultFieldSettings();
                // The default settings set up the bar layout for the inner level. The Year level
                // is overridden below, so the bars appear only within a year.
                final BarAlgorithm barAlgorithm = new BarAlgorithm(0.05, BarAlgorithm.Orientation.Vertical);
                fieldSettings.setAlgorithm(barAlgorithm);
                // ORIGINAL keeps origins in the order the grouped data frame supplies them,
                // instead of sorting them by size.
                fieldSettings.setOrdering(OrderingFactory.ORIGINAL);
                fieldSettings.setLabeling(LabelingFactory.EXPAND);
                fieldSettings.setHeaderHorizontalAlignment(SwingConstants.RIGHT);
                fieldSettings.setLabelingResizeTextToFitShape(true);
                fieldSettings.setLabelingShrinkTextToFitShape(true);
                fieldSettings.setLabelingVerticalAlignment(SwingConstants.CENTER);
                fieldSettings.setLabelingHorizontalAlignment(SwingConstants.CENTER);
                fieldSettings.setLabelingMinimumCharactersToDisplay(0);
                fieldSettings.setLabelingRendering(EnhancedLabel.Rendering.WordWrap);
            }
            {
                // The Year level gets its own algorithm and ordering, so years are packed as
                // squares with the largest placed first by size ordering.
                TreeMapFieldSettings<Color, Font> fieldSettings = settings.getFieldSettings(treeMapTemporal.getModel().getTreeMapField("Year"));
                fieldSettings.setAlgorithm(AlgorithmFactory.SQUARIFIED);
                fieldSettings.setOrdering(OrderingFactory.SIZE);
            }
            // Colours are set on the colour map of the field chosen by setColorByName above, which
            // is the origin field. The two named values get fixed colours and all others keep the
            // map's own choice.
            final TreeMapField<Object, String> colorTreeMapField = treeMapTemporal.getModel().getSettings().getColorTreeMapField();
            treeMapTemporal.getModel().getColorMap(colorTreeMapField).setColor("Various", new SwingColor(Color.gray));
            treeMapTemporal.getModel().getColorMap(colorTreeMapField).setColor("Burundi", new SwingColor(Color.green));
        }
        treeMapTemporal.getModel().getSettings().setDimensionFixed(true);
        treeMapTemporal.getModel().getSettings().setDimension(new Dimension(2101, 2971));
        Dimension dimension = treeMapTemporal.getModel().getSettings().getDimension();
        treeMapTemporal.getView().getNativeComponent().setSize(dimension.width, dimension.height);
        treeMapTemporal.getNativeComponent().setVisible(true);
        treeMapTemporal.getView().waitUntilReady();

        final String path = "/Users/analyst/projects/dataset/treemap/" + baseName;
        // Save tree map
        final File saveFile = new File(path + ".mtm");
        // Unlike the tree map, the document receives the ungrouped dfTemporal, not
        // dfTemporalGrouped.
        final TreeMapDocument newDocument = new TreeMapDocument(baseName, saveFile.toURI().toURL().toExternalForm(), dfTemporal, null,
            SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
            SwingImageFactory.getInstance());
        SwingTreeMapApplication.saveDocument(newDocument, saveFile, TreeMapFileType.getInstance());

        // Save screen shots
        final PNGExportFormat pngExportFormat = new PNGExportFormat();
        pngExportFormat.setOutputDPI(300);
        final ExportFormat[] exportFormats = {pngExportFormat, new XMLGraphicsPDFExportFormat()};

        for (ExportFormat<Component> exportFormat : exportFormats) {
            final ContentProvider contentProvider = new DefaultContentProvider(treeMapTemporal.getView().getNativeComponent());
            exportFormat.save(contentProvider, new File(dir, baseName + "." + exportFormat.getFileFilter().getDefaultExtension()));
        }
    }

    /**
     * Builds Refugees.csv once, from 39 yearly files (1975 through 2013 inclusive). A missing
     * yearly zip is downloaded, its first entry is parsed, "*" cells are blanked, and the result
     * is written as <year>.csv. Every yearly CSV is then read back, keyed by residence, origin and
     * year, and appended into one frame. That frame is written sorted.
     */
    private void download(File dir) throws IOException {
        // The existence of the merged file alone decides whether anything runs; an incomplete or
        // outdated Refugees.csv is kept as it is.
        if (!new File(dir, "Refugees.csv").exists()) {
            DataFrame<MultiKey, String, Object> df = null;
            // The loop always runs at least once, so df is non-null when the merged file is
            // exported after it.
            for (int year = 1975; year <= 2013; year++) {
                File file = new File(dir, year + ".csv");
                // A year that already has its cleaned CSV is neither downloaded nor unpacked
                // again; deleting the CSV forces a rebuild from the zip, and deleting the zip as
                // well forces a fresh download. A download cut short is deleted.
                if (!file.exists()) {
                    File zipFile = new File(dir, year + ".zip");
                    if (!zipFile.exists()) {
                        URL url = new URL(
                            "http://data.un.org/Handlers/DownloadHandler.ashx?DataFilter=indID:Type-Ref;yr:" + year
                                + "&DataMartId=UNHCR&Format=csv&c=0,1,2,3,4,5,6&s=yr:desc,asyEngName:asc,oriEngName:asc");
                        try (InputStream in = url.openStream()) {
                            Files.copy(in, zipFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
                        } catch (IOException e) {
                            zipFile.delete();
                            throw e;
                        }
                    }
                    final TableModel tableModel;
                    try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zipFile))) {
                        // Only the first entry of the zip is positioned and read; any further
                        // entries are ignored.
                        zipInputStream.getNextEntry();

                        final BufferedInputStream bufferedInputStream = new BufferedInputStream(zipInputStream);

                        final PerfectDataReader dataReader = new PerfectDataReader(new CharsetToolkit(bufferedInputStream, Charset.forName("UTF-8")).getReader(),
                            new TokenizerFactory(CharMatcher.getDoubleQuoteMatcher(), "", TokenizerFactory.commaMatchers), true, false, "String", 0,
                            Integer.MAX_VALUE);
                        // The table model reads the data in full here, so the stream can be closed
                        // at the end of the try without losing rows.
                        tableModel = new RowMajorTableModel(dataReader, true);
                    }
                    // The data frame is built from the fully loaded table model after the zip
                    // stream has been closed.
                    final MutableDataFrame dataFrame = SwingDataFrameFactory.fromTableModel(tableModel);

                    // Every cell of every column is checked, so the cost is columns times rows.
                    // Only cells equal to the exact text "*" become null, and the exporter then
                    // writes them out as null values.
                    for (Object c : dataFrame.columns()) {
                        for (Object r : dataFrame.rows()) {
                            if ("*".equals(dataFrame.getValueAt(r, c))) {
                                dataFrame.setValueAt(r, c, null);
                            }
                        }
                    }
                    // The cleaned yearly CSV doubles as the cache checked at the top of the loop.
                    SwingDataFrameExporter.exportCSV(dataFrame, file);
                }

                // The year is always read back from its CSV, even right after writing it. Fresh
                // and cached years therefore take the same path and have the same types.
                DataFrame<Integer, String, Object> dataFrame = SwingDataFrameFactory.fromCSV(file.toURI().toURL());
                DataFrame<MultiKey, String, Object> indexedDataFrame = dataFrame.reindexRowsUsingColumns(new String[]{
                    "Country or territory of asylum or residence", "Country or territory of origin", "Year"
                });

                // The first year starts the merged frame; each later year is appended to the frame
                // built so far.
                if (df == null) {
                    df = indexedDataFrame;
                } else {
                    df = df.append(indexedDataFrame);
                }
            }

            // Rows are sorted by year, then by residence, then by origin, all ascending. This is
            // the row order createTemporalTreeMap later reads from Refugees.csv.
            SwingDataFrameExporter.exportCSV(
                df.orderRows(new SortKey[]{
                    new SingleSortKey("Year", SortOrder.ASCENDING), new SingleSortKey("Country or territory of asylum or residence", SortOrder.ASCENDING),
                    new SingleSortKey("Country or territory of origin", SortOrder.ASCENDING)
                }), new File(dir, "Refugees.csv"));
        }
    }

}
