/*
 * Downloads a JSON list of people and their net worth, reshapes it through a WrappedDataFrame of
 * renamed and computed columns, sorts it by net worth and writes CSV, TSV, Excel and JSON copies
 * at the localStore base path. A second pass in the same constructor reloads the tab-delimited
 * copy, so it depends on the first pass having written that file. It then sets grouping, sizing,
 * labels, gender colouring, number format and popups, and saves the document as .mtm and JSON. The
 * countryContinent map is filled first because the computed Continent column reads it.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.file.JsonFileType;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.TabDelimitedDataSource;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.SingleSortKey;
import com.daltevex.molap.dataframe.SortKey;
import com.daltevex.molap.dataframe.SortOrder;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.swing.document.SwingTreeMapApplication;

import java.awt.Color;
import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;

public class Billionaires {

    /**
     * Chooses the URL built in the constructor: true fetches the remote list, false passes
     * localStore itself as the URL string.
     */
    private static final boolean DOWNLOAD = true;

    /**
     * Maps country name to continent name and is filled before any rows are read; a country
     * missing here gives that row a null Continent.
     */
    Map<String, String> countryContinent = new HashMap<String, String>();
    /**
     * Base path with no extension; each export and each saved document appends its own suffix such
     * as .txt, .csv, .xls, .json or .mtm.
     */
    final String localStore = "/Users/dev/dataset/treemap/Forbes World's Billionaires 2018";

    public Billionaires() {
        // Continents
        final String AFRICA = "Africa";
        final String EUROPE = "Europe";
        final String ASIA = "Asia";
        final String NORTH_AMERICA = "North America";
        final String SOUTH_AMERICA = "South America";
        final String OCEANIA = "Oceania";
        // Keys must match the country strings in the data exactly, since lookup is a plain HashMap
        // get; countries spanning two continents are assigned one each, for example Russia to Asia
        // and Turkey to Europe.
        countryContinent.put("Argentina", SOUTH_AMERICA);
        countryContinent.put("Australia", OCEANIA);
        countryContinent.put("Austria", EUROPE);
        countryContinent.put("Bahrain", ASIA);
        countryContinent.put("Belgium", EUROPE);
        countryContinent.put("Bermuda", NORTH_AMERICA);
        countryContinent.put("Brazil", SOUTH_AMERICA);
        countryContinent.put("Canada", NORTH_AMERICA);
        countryContinent.put("Cayman Islands", NORTH_AMERICA);
        countryContinent.put("Chile", SOUTH_AMERICA);
        countryContinent.put("China", ASIA);
        countryContinent.put("Colombia", SOUTH_AMERICA);
        countryContinent.put("Cyprus", EUROPE);
        countryContinent.put("Czech Republic", EUROPE);
        countryContinent.put("Denmark", EUROPE);
        countryContinent.put("Egypt", AFRICA);
        countryContinent.put("Finland", EUROPE);
        countryContinent.put("France", EUROPE);
        countryContinent.put("Germany", EUROPE);
        countryContinent.put("Greece", EUROPE);
        countryContinent.put("Hong Kong", ASIA);
        countryContinent.put("Hungary", EUROPE);
        countryContinent.put("India", ASIA);
        countryContinent.put("Indonesia", ASIA);
        countryContinent.put("Ireland", EUROPE);
        countryContinent.put("Israel", ASIA);
        countryContinent.put("Italy", EUROPE);
        countryContinent.put("Japan", ASIA);
        countryContinent.put("Jordan", ASIA);
        countryContinent.put("Kazakhstan", ASIA);
        countryContinent.put("Kuwait", ASIA);
        countryContinent.put("Lebanon", ASIA);
        countryContinent.put("Luxembourg", EUROPE);
        countryContinent.put("Malaysia", ASIA);
        countryContinent.put("Mauritius", AFRICA);
        countryContinent.put("Mexico", NORTH_AMERICA);
        countryContinent.put("Morocco", AFRICA);
        countryContinent.put("Netherlands", EUROPE);
        countryContinent.put("New Zealand", OCEANIA);
        countryContinent.put("Nigeria", AFRICA);
        countryContinent.put("Norway", EUROPE);
        countryContinent.put("Oman", ASIA);
        countryContinent.put("Pakistan", ASIA);
        countryContinent.put("Peru", SOUTH_AMERICA);
        countryContinent.put("Philippines", ASIA);
        countryContinent.put("Poland", EUROPE);
        countryContinent.put("Portugal", EUROPE);
        countryContinent.put("Puerto Rico", NORTH_AMERICA);
        countryContinent.put("Qatar", ASIA);
        countryContinent.put("Russia", ASIA);
        countryContinent.put("Saudi Arabia", ASIA);
        countryContinent.put("Singapore", ASIA);
        countryContinent.put("South Africa", AFRICA);
        countryContinent.put("South Korea", ASIA);
        countryContinent.put("Spain", EUROPE);
        countryContinent.put("Sweden", EUROPE);
        countryContinent.put("Switzerland", EUROPE);
        countryContinent.put("Taiwan", ASIA);
        countryContinent.put("Thailand", ASIA);
        countryContinent.put("Togo", AFRICA);
        countryContinent.put("Turkey", EUROPE);
        countryContinent.put("United Arab Emirates", ASIA);
        countryContinent.put("United Kingdom", EUROPE);
        countryContinent.put("United States", NORTH_AMERICA);
        countryContinent.put("Venezuela", SOUTH_AMERICA);
        countryContinent.put("Vietnam", ASIA);

        // Sectors
        final String ENERGY = "Energy";
        final String MATERIALS = "Materials";
        final String INDUSTRIALS = "Industrials";
        final String CONSUMER_DISCRETIONARY = "Consumer Discretionary";
        final String CONSUMER_STAPLES = "Consumer Staples";
        final String HEALTH_CARE = "Health Care";
        final String FINANCIALS = "Financials";
        final String INFORMATION_TECHNOLOGY = "Information Technology";
        final String TELECOMUNICATION_SERVICES = "Telecommunication Services";
        final String UTILITIES = "Utilities";

        // The .txt file is an export target of the first pass and the input of the second pass, so
        // both passes depend on this one path.
        File tabDelimitedFile = new File(localStore + ".txt");
        File csvFile = new File(localStore + ".csv");

        try {
            // Sets a browser-like user agent for the JVM's HTTP connections before the fetch; as a
            // system property it stays set for the rest of the process.
            System.setProperty("http.agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");
            URL url = new URL(DOWNLOAD ? "https://www.forbes.com/ajax/list/data?year=2018&uri=billionaires&type=person" : localStore);

            // Parses the JSON at the URL into a data frame keyed by Integer row and by the JSON
            // field names, such as name, worth and uri, that the derived columns below refer to.
            DataFrame<Integer, String, Object> dataFrame = new DefaultDataFrame<Integer, String, Object>(SwingDataFrameFactory.getInstance().fromJSON(url), true);

            // Prints each raw column with its inferred class, which shows the field names and
            // types the wrapper columns depend on.
            System.out.println("Original columns");
            for (String column : dataFrame.columns()) {
                System.out.println(column + ": " + dataFrame.getColumnClass(column));
            }
            System.out.println("Successfully scrapped " + dataFrame.getRowCount() + " people");

            // Each exposed column comes from one derived-column object, and the order of the
            // addDerivedColumn calls sets the column order of every export.
            final WrappedDataFrame<Integer, String, Object> derivedDataFrame = new WrappedDataFrame<Integer, String, Object>(dataFrame);
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "name", "Name"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "lastName", "Last Name"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "age", "Age"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "source", "Source"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "industry", "Industry"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "gender", "Gender"));
            // Computed column: reads the row's Country value through the wrapper and maps it with
            // countryContinent, so a row with Country France yields Europe; an unmapped or null
            // country yields null.
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DerivedColumn<Integer, String, Object>("Continent", String.class) {
                @Override
                public Object getValue(WrappedDataFrame<Integer, String, Object> dataFrame, Integer row) {
                    return countryContinent.get(dataFrame.getValueAt(row, "Country"));
                }
            });
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "country", "Country"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "headquarters", "Headquarters"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "state", "State"));
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "rank", "Rank"));
            // Divides the raw worth by 1000, so a source value of 112000 becomes 112.0, the
            // billions scale the number format expects; a null worth stays null.
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn<Integer, String, Object>(dataFrame, "worth", "Net Worth") {
                @Override
                public Object getValue(WrappedDataFrame<Integer, String, Object> dataFrame, Integer row) {
                    Number value = (Number) super.getValue(dataFrame, row);
                    return value != null ? value.doubleValue() / 1000 : null;
                }
            });
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn(dataFrame, "title", "Title"));
            // Wraps the uri slug in a fixed profile-page prefix and a trailing slash; because this
            // is string concatenation, a null slug puts the text null inside the address.
            derivedDataFrame.addDerivedColumn(new WrappedDataFrame.DataFrameColumn<Integer, String, Object>(dataFrame, "uri", "Forbes Webpage") {
                @Override
                public Object getValue(WrappedDataFrame<Integer, String, Object> dataFrame, Integer row) {
                    return "http://www.forbes.com/profile/" + super.getValue(dataFrame, row) + "/";
                }
            });

            // Reassigns dataFrame to the sorted wrapper, so every export lists the largest Net
            // Worth first; dividing by 1000 keeps the same order as the raw values.
            dataFrame = derivedDataFrame.orderRows(new SortKey[]{
                    new SingleSortKey("Net Worth", SortOrder.DESCENDING),});

            // Every exporter receives the same sorted, renamed frame, and the .txt file written
            // here is the one the second pass reads back.
            SwingDataFrameExporter.exportCSV(dataFrame, csvFile);
            SwingDataFrameExporter.exportTSV(dataFrame, tabDelimitedFile);
            SwingDataFrameExporter.exportTSV(dataFrame, tabDelimitedFile);
            SwingDataFrameExporter.exportExcel(dataFrame, new File(localStore + ".xls"));
            SwingDataFrameExporter.exportJSON(dataFrame, new File(localStore + ".json"));

        } catch (MalformedURLException e) {
            // A failed download or export is only printed; the second pass still runs and reads
            // whatever .txt file exists at that path, or fails inside its own try block.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


        // Second pass: reloads the TSV from disk, so column types are re-inferred from text rather
        // than taken from the in-memory frame.
        DataSource dataSource = new TabDelimitedDataSource(tabDelimitedFile);
        try {
            DataFrame<?, String, ?> dataFrame = dataSource.loadDataFrame(null);
            for (final String s : dataFrame.columns()) {
                System.out.println(s + ": " + dataFrame.getColumnClass(s));
            }

            // The URL string of this file becomes the document's location, and the same File is
            // the save target at the end.
            final File file = new File(localStore + ".mtm");
            // Builds the treemap document over the reloaded frame with Swing factories; the raw
            // DataFrame cast is needed because the loaded frame has wildcard row and value types.
            TreeMapDocument document = new TreeMapDocument("Forbes World's Billionaires 2018", file.toURI().toURL().toExternalForm(), (DataFrame) dataFrame, null, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
            TreeMapModel treeMapModel = document.getTreeMapModel();

            treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Sector"));

            // Gives the Industry and Continent headers bold 13-point mid-grey text and the Country
            // headers plain 11-point darker grey text.
            TreeMapFieldSettings<Color, Font> it = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Industry"));
            it.setHeaderFont(new SwingFont("Tahoma", Font.BOLD, 13));
            it.setHeaderForeground(new SwingColor(0x7f, 0x7f, 0x7f));
            TreeMapFieldSettings<Color, Font> ct = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Continent"));
            ct.setHeaderFont(new SwingFont("Tahoma", Font.BOLD, 13));
            ct.setHeaderForeground(new SwingColor(0x7f, 0x7f, 0x7f));
            TreeMapFieldSettings<Color, Font> ctr = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Country"));
            ctr.setHeaderFont(new SwingFont("Tahoma", Font.PLAIN, 11));
            ctr.setHeaderForeground(new SwingColor(0x5c, 0x5c, 0x5c));

            // Groups rectangles by Continent and then Country, sizes each person by Net Worth in
            // billions and labels each by Last Name, with the label text scaled to fit its
            // rectangle.
            treeMapModel.getSettings().setGroupByByNames("Continent", "Country");
            treeMapModel.getSettings().setSizeByName("Net Worth");
            treeMapModel.getSettings().setLabelsByNames("Last Name");
            treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Last Name")).getLabelingResizeTextToFitShapeProperty().setValue(Boolean.TRUE);

            TreeMapFieldSettings genderFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Gender"));

            // Categorical colours keyed by the Gender cell values F and M; rows with no gender get
            // the grey null colour. The map only takes effect once it is attached to the Gender
            // field settings and Gender is chosen as the colour field.
            MutableColorMap genderColorMap = treeMapModel.getCategoricalColorMap("Gender");
            genderColorMap.setColor("F", new SwingColor(255, 153, 204));
            genderColorMap.setColor("M", new SwingColor(153, 204, 255));
            genderColorMap.setNullColor(new SwingColor(153, 153, 153));

            genderFieldSettings.setColorMap(genderColorMap);
            treeMapModel.getSettings().setColorByName("Gender");

            // Number format
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Net Worth"), "#,##0.00 $bil");

            // Walks every column of the model's frame: popups are shown for each field except the
            // profile page column and Rank, and every field is set to show its label.
            for (int c = 0; c < treeMapModel.getDataFrame().getColumnCount(); c++) {
                TreeMapField treeMapField = treeMapModel.getTreeMapField(c);
                treeMapModel.getSettings().setShowPopup(treeMapField, !treeMapField.getName().equals("Forbes Webpage") && !treeMapField.getName().equals("Rank"));
                treeMapModel.getSettings().getFieldSettings(treeMapField).setShowLabel(true);
            }

            // Saves the configured document in the native treemap format to the .mtm file, then as
            // JSON to the .json path, replacing the data frame JSON exported in the first pass.
            SwingTreeMapApplication.saveDocument(document, file, TreeMapFileType.getInstance());
            SwingTreeMapApplication.saveDocument(document, new File(localStore + ".json"), JsonFileType.getInstance());

        } catch (SQLException e) {
            // SQLException comes from loadDataFrame; like IO errors, it is only printed.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns %20 back into spaces, then decodes HTML entities, so A%20&amp;%20B becomes A & B.
     */
    String unescape(String s) {
        s = s.replace("%20", " ");
        s = StringEscapeUtils.unescapeHtml(s);
        return s;
    }

    /**
     * Parses a money string into billions. Commas and dollar signs are stripped first. A B suffix
     * is parsed as is, an M suffix is divided by 1000, and any other suffix returns null.
     */
    Number toBillions(String s) {
        s = s.replace(",", "");
        s = s.replace("$", "");
        if (s.endsWith("B")) {
            s = s.replace("B", "");
            // After stripping, a dash followed by a space marks a missing amount and gives null;
            // any other text that is not a number makes parseDouble throw NumberFormatException.
            if (s.equals("- ")) {
                return null;
            }
            return Double.parseDouble(s);
        } else if (s.endsWith("M")) {
            s = s.replace("M", "");
            // Divides to four places with half-up rounding, so $1,250M becomes 1250 and then 1.25
            // billion.
            return new BigDecimal(Double.parseDouble(s)).divide(new BigDecimal(1000), 4, RoundingMode.HALF_UP).doubleValue();
        } else {
            return null;
        }
    }

    /**
     * The whole import runs inside the constructor; args is not read.
     */
    public static void main(String[] args) {

        new Billionaires();
    }

}
