/*
 * Builds a saved treemap document from a ranked list of companies, in two stages. When DOWNLOAD is
 * on, the constructor fetches the list as JSON over HTTP. It wraps that data in derived columns
 * that rename fields, divide money values by 1000, clean industry text, and map industries to
 * sectors and countries to continents through the two lookup maps. It then sorts by rank and
 * writes CSV, TSV, Excel and JSON copies. It always reloads the TSV copy, configures grouping,
 * colouring, formats, ratio columns, popups and labels on the document's treemap model, and saves
 * the document. The lookup maps are filled first because the derived columns read them while rows
 * are sorted and exported.
 */
package com.zalrora.app.swing.importer;

import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.TabDelimitedDataSource;
import com.daltevex.igraphics.swing.SwingColor;
import com.daltevex.igraphics.swing.SwingFont;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.SingleSortKey;
import com.daltevex.molap.dataframe.SortOrder;
import com.daltevex.molap.dataframe.WrappedDataFrame;
import com.daltevex.molap.dataframe.WrappedDataFrame.DataFrameColumn;
import com.daltevex.molap.dataframe.WrappedDataFrame.DerivedColumn;
import com.daltevex.molap.dataframe.java.JavaDataFrameFactory;
import com.daltevex.molap.dataframe.swing.SwingDataFrameFactory;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.molap.expression.ExpressionCalculatedColumn;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.zalrora.AggregationFactory;
import com.zalrora.RenderingFactory;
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
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingConstants;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * All work happens in the constructor; an instance only carries the two lookup maps that the
 * derived Sector and Continent columns consult row by row.
 */
public class Global2000 {

    /**
     * Compile-time switch: true runs the download, derivation and export block before loading;
     * false skips straight to reading the tab-delimited file, which must then already exist from
     * an earlier run.
     */
    private static final boolean DOWNLOAD = true;

    /**
     * Maps the cleaned industry text of a row to one of ten sector names; keys match exactly and
     * case-sensitively, and an industry absent here gives a null Sector cell plus an error line.
     */
    Map<String, String> industrySector = new HashMap<>();

    /**
     * Maps the exact country text of a row to one of six continent names; a country absent here
     * gives a null Continent cell and one error line per lookup.
     */
    Map<String, String> countryContinent = new HashMap<>();

    final String localStore = "/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023";

    /**
     * Runs the whole pipeline on construction: fill the maps, optionally download and export, then
     * load, configure and save. Each stage catches its own I/O failures and only prints them, so a
     * failed download still lets the second stage read whatever TSV file is already on disk.
     */
    public Global2000() {
        // Continent names are local constants so every map entry shares one spelling; the
        // Continent column can only hold these six values or null.
        String AFRICA       = "Africa";
        String EUROPE       = "Europe";
        String ASIA         = "Asia";
        String NORTH_AMERICA = "North America";
        String SOUTH_AMERICA = "South America";
        String AUSTRALIA    = "Australia";
        countryContinent.put("Argentina", SOUTH_AMERICA);
        countryContinent.put("Australia", AUSTRALIA);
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
        countryContinent.put("Kenya", AFRICA);
        countryContinent.put("Kuwait", ASIA);
        countryContinent.put("Lebanon", ASIA);
        countryContinent.put("Luxembourg", EUROPE);
        countryContinent.put("Malaysia", ASIA);
        countryContinent.put("Mauritius", AFRICA);
        countryContinent.put("Mexico", NORTH_AMERICA);
        countryContinent.put("Monaco", EUROPE);
        countryContinent.put("Morocco", AFRICA);
        countryContinent.put("Netherlands", EUROPE);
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
        countryContinent.put("Romania", EUROPE);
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
        countryContinent.put("Uruguay", SOUTH_AMERICA);
        countryContinent.put("Venezuela", SOUTH_AMERICA);
        countryContinent.put("Vietnam", ASIA);

        // Sector names used as map values; the Sector grouping level can only show these ten
        // labels, or null for an unmapped industry.
        String ENERGY                   = "Energy";
        String MATERIALS                = "Materials";
        String INDUSTRIALS              = "Industrials";
        String CONSUMER_DISCRETIONARY   = "Consumer Discretionary";
        String CONSUMER_STAPLES         = "Consumer Staples";
        String HEALTH_CARE              = "Health Care";
        String FINANCIALS               = "Financials";
        String INFORMATION_TECHNOLOGY   = "Information Technology";
        String TELECOMUNICATION_SERVICES= "Telecommunication Services";
        String UTILITIES                = "Utilities";

        // Several source spellings of one industry point to the same sector, so they merge at the
        // Sector level; each key must equal the text left after the Industry column strips line
        // breaks.
        industrySector.put("Advertising",                           CONSUMER_DISCRETIONARY);
        industrySector.put("Aerospace & Defense",                   INDUSTRIALS);
        industrySector.put("Air Courier",                           INDUSTRIALS);
        industrySector.put("Airline",                               INDUSTRIALS);
        industrySector.put("Aluminum",                              MATERIALS);
        industrySector.put("Apparel/Accessories",                   CONSUMER_DISCRETIONARY);
        industrySector.put("Apparel/Footwear Retail",               CONSUMER_DISCRETIONARY);
        industrySector.put("Auto & Truck Manufacturers",            CONSUMER_DISCRETIONARY);
        industrySector.put("Auto & Truck Parts",                    CONSUMER_DISCRETIONARY);
        industrySector.put("Automotive",                            CONSUMER_DISCRETIONARY);
        industrySector.put("Banking",                               FINANCIALS);
        industrySector.put("Banking and Finance",                   FINANCIALS);
        industrySector.put("Banking and Financial Services",        FINANCIALS);
        industrySector.put("Banks",                                 FINANCIALS);
        industrySector.put("Beverages",                             CONSUMER_STAPLES);
        industrySector.put("Biotechs",                              HEALTH_CARE);
        industrySector.put("Broadcasting & Cable",                  CONSUMER_DISCRETIONARY);
        industrySector.put("Business Services & Supplies",          CONSUMER_DISCRETIONARY);
        industrySector.put("Business & Personal Services",          CONSUMER_DISCRETIONARY);
        industrySector.put("Business Products & Supplies",          INDUSTRIALS);
        industrySector.put("Capital Goods",                         INDUSTRIALS);
        industrySector.put("Casinos & Gaming",                      CONSUMER_DISCRETIONARY);
        industrySector.put("Chemicals",                             MATERIALS);
        industrySector.put("Communications Equipment",              INFORMATION_TECHNOLOGY);
        industrySector.put("Computer & Electronics Retail",         INFORMATION_TECHNOLOGY);
        industrySector.put("Computer Hardware",                     INFORMATION_TECHNOLOGY);
        industrySector.put("Computer Services",                     INFORMATION_TECHNOLOGY);
        industrySector.put("Computer Storage Devices",              INFORMATION_TECHNOLOGY);
        industrySector.put("Conglomerates",                         INDUSTRIALS);
        industrySector.put("Construction",                          MATERIALS);
        industrySector.put("Construction Materials",                MATERIALS);
        industrySector.put("Construction, Oil & Gas Operations, Mining and Chemicals", MATERIALS);
        industrySector.put("Construction Services",                 INDUSTRIALS);
        industrySector.put("Consumer Durables",                     CONSUMER_DISCRETIONARY);
        industrySector.put("Consumer Electronics",                  CONSUMER_DISCRETIONARY);
        industrySector.put("Consumer Financial Services",           FINANCIALS);
        industrySector.put("Containers & Packaging",                MATERIALS);
        industrySector.put("Department Stores",                     CONSUMER_DISCRETIONARY);
        industrySector.put("Discount Stores",                       CONSUMER_DISCRETIONARY);
        industrySector.put("Diversified Chemicals",                 MATERIALS);
        industrySector.put("Diversified Financials",                FINANCIALS);
        industrySector.put("Diversified Insurance",                 FINANCIALS);
        industrySector.put("Diversified Metals & Mining",           MATERIALS);
        industrySector.put("Diversified Utilities",                 UTILITIES);
        industrySector.put("Drug Retail",                           CONSUMER_STAPLES);
        industrySector.put("Drugs & Biotechnology",                 HEALTH_CARE);
        industrySector.put("Electric Utilities",                    UTILITIES);
        industrySector.put("Electrical Equipment",                  INDUSTRIALS);
        industrySector.put("Electronics",                           INFORMATION_TECHNOLOGY);
        industrySector.put("Energy",                                ENERGY);
        industrySector.put("Engineering, Manufacturing",            INDUSTRIALS);
        industrySector.put("Environmental & Waste",                 INDUSTRIALS);
        industrySector.put("Food & Drink",                          CONSUMER_STAPLES);
        industrySector.put("Food, Drink & Tobacco",                 CONSUMER_STAPLES);
        industrySector.put("Food Markets",                          CONSUMER_STAPLES);
        industrySector.put("Food Processing",                       CONSUMER_STAPLES);
        industrySector.put("Food Retail",                           CONSUMER_STAPLES);
        industrySector.put("Forest Products",                       MATERIALS);
        industrySector.put("Furniture & Fixtures",                  CONSUMER_DISCRETIONARY);
        industrySector.put("Health Care Equipment & Services",      HEALTH_CARE);
        industrySector.put("Healthcare Services",                   HEALTH_CARE);
        industrySector.put("Heavy Equipment",                       INDUSTRIALS);
        industrySector.put("Home Improvement Retail",               CONSUMER_DISCRETIONARY);
        industrySector.put("Hotels, Restaurants & Leisure",         CONSUMER_DISCRETIONARY);
        industrySector.put("Hotels & Motels",                       CONSUMER_DISCRETIONARY);
        industrySector.put("Household Appliances",                  CONSUMER_DISCRETIONARY);
        industrySector.put("Household/Personal Care",               CONSUMER_STAPLES);
        industrySector.put("Household & Personal Products",        CONSUMER_STAPLES);
        industrySector.put("Industrial Conglomerates",              INDUSTRIALS);
        industrySector.put("Insurance Brokers",                     FINANCIALS);
        industrySector.put("Insurance"     ,                        FINANCIALS);
        industrySector.put("Internet & Catalog Retail",             CONSUMER_DISCRETIONARY);
        industrySector.put("Investment Services",                   FINANCIALS);
        industrySector.put("Iron & Steel",                          MATERIALS);
        industrySector.put("IT Software & Services",                INFORMATION_TECHNOLOGY);
        industrySector.put("Life & Health Insurance",               FINANCIALS);
        industrySector.put("Major Banks",                           FINANCIALS);
        industrySector.put("Managed Health Care",                   HEALTH_CARE);
        industrySector.put("Materials",                             MATERIALS);
        industrySector.put("Medical Equipment & Supplies",          HEALTH_CARE);
        industrySector.put("Media",                                 CONSUMER_DISCRETIONARY);
        industrySector.put("Natural Gas Utilities",                 UTILITIES);
        industrySector.put("Oil & Gas Operations",                  ENERGY);
        industrySector.put("Oil Services & Equipment",              ENERGY);
        industrySector.put("Other Industrial Equipment",            INDUSTRIALS);
        industrySector.put("Other Transportation",                  INDUSTRIALS);
        industrySector.put("Paper & Paper Products",                MATERIALS);
        industrySector.put("Pharmaceuticals",                       HEALTH_CARE);
        industrySector.put("Precision Healthcare Equipment",        HEALTH_CARE);
        industrySector.put("Printing & Publishing",                 CONSUMER_DISCRETIONARY);
        industrySector.put("Property & Casualty Insurance",         FINANCIALS);
        industrySector.put("Railroads",                             INDUSTRIALS);
        industrySector.put("Real Estate",                           FINANCIALS);
        industrySector.put("Recreational Products",                 CONSUMER_DISCRETIONARY);
        industrySector.put("Regional Banks",                        FINANCIALS);
        industrySector.put("Rental & Leasing",                      FINANCIALS);
        industrySector.put("Restaurants",                           CONSUMER_DISCRETIONARY);
        industrySector.put("Retail and Wholesale",                  CONSUMER_STAPLES);
        industrySector.put("Retailing",                             CONSUMER_STAPLES);
        industrySector.put("Security Systems",                      INDUSTRIALS);
        industrySector.put("Semiconductors",                        INFORMATION_TECHNOLOGY);
        industrySector.put("Software & Programming",                INFORMATION_TECHNOLOGY);
        industrySector.put("Software & Services",                   INFORMATION_TECHNOLOGY);
        industrySector.put("Specialized Chemicals",                 MATERIALS);
        industrySector.put("Specialty Stores",                      CONSUMER_DISCRETIONARY);
        industrySector.put("Technology",                            INFORMATION_TECHNOLOGY);
        industrySector.put("Technology Hardware & Equipment",       INFORMATION_TECHNOLOGY);
        // Both capitalisations are listed because the lookup is an exact string match, so each
        // spelling needs its own key.
        industrySector.put("Telecommunications services",           TELECOMUNICATION_SERVICES);
        industrySector.put("Telecommunications Services",           TELECOMUNICATION_SERVICES);
        industrySector.put("Thrifts & Mortgage Finance",            FINANCIALS);
        industrySector.put("Tobacco",                               CONSUMER_STAPLES);
        industrySector.put("Trading Companies",                     INDUSTRIALS);
        industrySector.put("Transportation",                        INDUSTRIALS);
        industrySector.put("Travel/Entertainment",                  CONSUMER_DISCRETIONARY);
        industrySector.put("Trucking",                              INDUSTRIALS);
        industrySector.put("Utilities",                             UTILITIES);


        // The TSV file hands data between the two stages: the first stage writes it and the second
        // always reads it, even when DOWNLOAD is false.
        File tabDelimitedFile = new File("/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023.txt");
        final File csvFile = new File("/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023.csv");
        try {
            if (DOWNLOAD) {
                // Sets the JVM-wide default User-Agent header that java.net HTTP connections send;
                // it has to be set before fromJSON opens the first connection to take effect.
                System.setProperty("http.agent", "Mozilla/5.0 (Windows NT 6.1; WOW64; rv:40.0) Gecko/20100101 Firefox/40.1");

                URL url = new URL("https://www.forbes.com/ajax/list/data?year=2023&uri=global2000&type=organization");

                // Parses the JSON response into a frame indexed by row, with the source field
                // names (name, marketValue, industry, country and so on) as column keys that the
                // derived columns below refer to.
                DataFrame<Integer, String, Object> dataFrame = SwingDataFrameFactory.getInstance().fromJSON(url);
                System.out.println("Original columns");
                // Prints each source column with the class inferred by the parser, showing whether
                // the money fields arrived as numbers, which the casts below require.
                for(String column: dataFrame.columns()) {
                    System.out.println(column + ": " + dataFrame.getColumnClass(column));
                }
                System.out.println("Successfully scrapped " + dataFrame.getRowCount() + " companies");


                // The wrapper exposes only the columns added to it, each computed from the source
                // frame when a cell is read; the lookup maps are therefore consulted during
                // sorting and export, not here.
                WrappedDataFrame<Integer, String, Object> derivedDataFrame = new WrappedDataFrame<>(dataFrame);
                // Copies the source name field under the display name Company, the field that
                // later receives the label settings.
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<>(dataFrame, "name", "Company"));
                // Each money column divides the source value by 1000, e.g. 2,345 becomes 2.345, to
                // suit the $bil format set later; a missing value stays null instead of turning
                // into 0.
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<Integer, String, Object>(dataFrame, "marketValue", "Market Value") {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        // Precondition: the source cell must be a Number or null for this cast to
                        // succeed.
                        Number value = (Number)  super.getValue(derivedDataFrame, row);
                        return value != null ? value.doubleValue() /1000d : null;
                    }
                });
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<Integer, String, Object>(dataFrame, "revenue", "Revenue") {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        Number value = (Number)  super.getValue(derivedDataFrame, row);
                        return value != null ? value.doubleValue() /1000d : null;
                    }
                });
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<Integer, String, Object>(dataFrame, "profits", "Profits") {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        Number value = (Number)  super.getValue(derivedDataFrame, row);
                        return value != null ? value.doubleValue() /1000d : null;
                    }
                });
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<Integer, String, Object>(dataFrame, "assets", "Assets") {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        Number value = (Number)  super.getValue(derivedDataFrame, row);
                        return value != null ? value.doubleValue() /1000d : null;
                    }
                });
                // Rank is copied unchanged; it is the sort key below and is later left out of
                // popups.
                derivedDataFrame.addDerivedColumn(new DataFrameColumn(dataFrame, "rank", "Rank"));

                // Sector reads the derived Industry column rather than the raw field, so it looks
                // up text with line breaks already removed.
                derivedDataFrame.addDerivedColumn(new DerivedColumn<Integer, String, Object>("Sector", String.class) {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        Object industry = derivedDataFrame.getValueAt(row, "Industry");
                        String sector = industrySector.get(industry);
                        if (sector != null) {
                            return sector;
                        } else {
                            System.err.println("Could not find sector for industry " + industry);
                            return null;
                        }
                    }
                });
                // Reads the raw industry field from the unwrapped source frame and removes every
                // line feed and carriage return, e.g. "Banks\r\n" becomes "Banks", so the value
                // can match an industrySector key.
                derivedDataFrame.addDerivedColumn(new DerivedColumn<Integer, String, Object>("Industry", String.class) {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        String industry = (String) derivedDataFrame.getOriginalDataFrame().getValueAt(row, "industry");
                        industry = industry.replaceAll("\\n", "");
                        industry = industry.replaceAll("\\r", "");
                        return industry;
                    }
                });


                // Continent reads the derived Country column by display name and looks it up in
                // countryContinent; any spelling not listed prints an error and yields null.
                derivedDataFrame.addDerivedColumn(new DerivedColumn<Integer, String, Object>("Continent", String.class) {

                        @Override
                        public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                            Object country = derivedDataFrame.getValueAt(row, "Country");
                            String continent = countryContinent.get(country);
                            if (continent != null) {
                                return continent;
                            } else {
                                System.err.println("Could not find continent for country " + country);
                                return null;
                            }
                        }
                    });
                // Plain renames of source fields; Country is also the input that the Continent
                // column looks up.
                derivedDataFrame.addDerivedColumn(new DataFrameColumn(dataFrame, "country", "Country"));
                derivedDataFrame.addDerivedColumn(new DataFrameColumn(dataFrame, "headquarters", "Headquarters"));
                derivedDataFrame.addDerivedColumn(new DataFrameColumn(dataFrame, "state", "State"));
                derivedDataFrame.addDerivedColumn(new DataFrameColumn(dataFrame, "ceo", "CEO"));
                // Builds a profile address by placing the source uri value between a fixed prefix
                // and a trailing slash; a null uri puts the text null inside the address.
                derivedDataFrame.addDerivedColumn(new DataFrameColumn<Integer, String, Object>(dataFrame, "uri", "Forbes Webpage") {

                    @Override
                    public Object getValue(WrappedDataFrame<Integer, String, Object> derivedDataFrame, Integer row) {
                        return "http://www.forbes.com/companies/" + super.getValue(derivedDataFrame, row) + "/";
                    }
                });

                // Sorting by the derived Rank column replaces dataFrame with the ordered view, so
                // all four exports list rows in ascending rank.
                dataFrame = derivedDataFrame.orderRows(new SingleSortKey("Rank", SortOrder.ASCENDING));

                // The same ordered frame is written in four formats; only the TSV copy is read
                // back by the second stage.
                SwingDataFrameExporter.exportCSV(dataFrame, csvFile);
                SwingDataFrameExporter.exportTSV(dataFrame, tabDelimitedFile);
                SwingDataFrameExporter.exportExcel(dataFrame, new File("/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023.xls"));
                SwingDataFrameExporter.exportJSON(dataFrame, new File("/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023.json"));
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        new TabDelimitedDataSource(tabDelimitedFile);
        try {
            // Reloads the exported TSV through the Java factory, so column classes are inferred
            // again from text; the loop prints each column with the class it received.
            DataFrame<?, String, ?> tableDataFrame = JavaDataFrameFactory.fromTSV(tabDelimitedFile.toURL());
            for(String s: tableDataFrame.columns()) {
                System.out.println(s + ": " + tableDataFrame.getColumnClass(s));
            }

            File file = new File("/Users/jdoe/workspace/dataset/treemap/Forbes Global 2000 - 2023.mtm");
            // Creates the document with a title, the save location as an external URL string, the
            // loaded frame and the Swing factories. The wrapped frame and model are taken from the
            // document so later changes end up in what is saved.
            TreeMapDocument document = new TreeMapDocument("Forbes Global 2000 - 2023", file.toURI().toURL().toExternalForm(), tableDataFrame, null, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());
            WrappedDataFrame dataFrame = document.getDataFrame();
            TreeMapModel treeMapModel = document.getTreeMapModel();

            // Header styles for the four hierarchy fields: Sector and Continent get bold 13-point
            // grey 127, while Industry and Country get plain 11-point grey 92, so either pair
            // looks consistent when grouped on.
            TreeMapFieldSettings<Color, Font> sectorFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Sector"));
            sectorFieldSettings.setHeaderFont(new SwingFont("Tahoma", Font.BOLD, 13));
            sectorFieldSettings.setHeaderForeground(new SwingColor(127, 127, 127));

            TreeMapFieldSettings<Color, Font> industryFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Industry"));
            industryFieldSettings.setHeaderFont(new SwingFont("Tahoma", Font.PLAIN, 11));
            industryFieldSettings.setHeaderForeground(new SwingColor(92, 92, 92));

            TreeMapFieldSettings<Color, Font> continentFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Continent"));
            continentFieldSettings.setHeaderFont(new SwingFont("Tahoma", Font.BOLD, 13));
            continentFieldSettings.setHeaderForeground(new SwingColor(127, 127, 127));
            TreeMapFieldSettings<Color, Font> countryFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Country"));
            countryFieldSettings.setHeaderFont(new SwingFont("Tahoma", Font.PLAIN, 11));
            countryFieldSettings.setHeaderForeground(new SwingColor(92, 92, 92));

            // Groups by Sector and then Industry, giving two nested header levels above the
            // company cells.
            treeMapModel.getSettings().setGroupByByNames(new String[]{"Sector", "Industry"});
            // Colour follows Profits, using the colour map predefined for that field with the
            // palette registered as negpos, attached back to the field's settings.
            treeMapModel.getSettings().setColorByName("Profits");
            TreeMapFieldSettings profitsTreeMapFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Profits"));
            MutableColorMap profitsColorMap = treeMapModel.getPredefinedColorMap("Profits");
            profitsColorMap.setPalette(SwingPaletteFactory.getInstance().get("negpos").getPalette());
            profitsTreeMapFieldSettings.setColorMap(profitsColorMap);

            // Money columns already hold source values divided by 1000, and this pattern shows
            // e.g. 1234.5 as 1,234.50 $bil; the $ and bil are literal suffix text.
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Market Value"), "#,##0.00 $bil");
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Revenue"), "#,##0.00 $bil");
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Profits"), "#,##0.00 $bil");
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Assets"), "#,##0.00 $bil");

            // Adds two ratio columns evaluated per row from the named columns by expression, e.g.
            // Profits 2.0 and Assets 50.0 give 0.04; they are added to the document's frame so
            // they are saved with it.
            dataFrame.addDerivedColumn(new ExpressionCalculatedColumn("Profits as % of Assets", "[Profits] / [Assets]"));
            dataFrame.addDerivedColumn(new ExpressionCalculatedColumn("Profits as % of Revenue", "[Profits] / [Revenue]"));
            // The #% pattern multiplies by 100 and rounds to a whole number, so 0.04 shows as 4%
            // and 0.127 as 13%.
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Profits as % of Assets"), "#%");
            treeMapModel.setFormatPattern(dataFrame.getColumnAddress("Profits as % of Revenue"), "#%");

            // Ratio fields get the size-weighted aggregation instead of the field default, because
            // adding up percentages across companies would not give a meaningful group percentage.
            treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapFieldByName("Profits as % of Assets")).setAggregation(AggregationFactory.SIZE_WEIGHTED_AGGREGATION);
            treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapFieldByName("Profits as % of Revenue")).setAggregation(AggregationFactory.SIZE_WEIGHTED_AGGREGATION);

            // Walks every model column by index: popups show every field except the webpage
            // address and Rank, and labels are switched on for all fields.
            for (int c = 0; c < treeMapModel.getColumnCount(); c++) {
                TreeMapField field = treeMapModel.getTreeMapField(c);
                treeMapModel.getSettings().setShowPopup(field, !field.getName().equals("Forbes Webpage") && !field.getName().equals("Rank"));
                treeMapModel.getSettings().getFieldSettings(field).setShowLabel(true);
            }
            // A light grey 240 nesting background is set on the default settings, so it applies to
            // every level that has no override of its own.
            treeMapModel.getSettings().getDefaultFieldSettings().setNestingBackground(SwingFactory.getInstance().createRGBColor(240, 240, 240));

            // Company labels: overriding defaults makes these field settings take precedence. Text
            // shrinks to fit but is never enlarged, uses complement contrast, clips at the shape
            // edge, is centred on both axes and uses 14-point Tahoma.
            TreeMapFieldSettings<Color, Font> treeMapFieldSettings = treeMapModel.getSettings().getFieldSettings(treeMapModel.getTreeMapField("Company"));
            treeMapFieldSettings.setOverrideDefaults(true);
            treeMapFieldSettings.setLabelingShrinkTextToFitShape(true);
            treeMapFieldSettings.setLabelingResizeTextToFitShape(false);
            treeMapFieldSettings.setLabelingContrastEnhancement(EnhancedLabel.ContrastEnhancement.Complement);
            treeMapFieldSettings.setLabelingRendering(EnhancedLabel.Rendering.Clip);
            treeMapFieldSettings.setLabelingHorizontalAlignment(SwingConstants.CENTER);
            treeMapFieldSettings.setLabelingVerticalAlignment(SwingConstants.CENTER);
            treeMapFieldSettings.setLabelingFont(SwingFactory.getInstance().createFont("Tahoma", Font.PLAIN, 14));
            // Cushion rendering is used with 0.1 borders taken from the default field settings;
            // the ambient light level is then set to 0.7.
            treeMapModel.getSettings().setRendering(RenderingFactory.CUSHION);
            treeMapModel.getSettings().getDefaultFieldSettings().setBorderThickness(0.1);

            treeMapModel.getSettings().setLightSourceAmbient(0.7);
            // Saving comes last so the file holds every setting above; an I/O error here or during
            // loading is printed, and the constructor returns normally.
            SwingTreeMapApplication.saveDocument(document, file, TreeMapFileType.getInstance());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns %20 into spaces first and then decodes HTML entities, e.g. "A&amp;B%20Co" becomes "A&B
     * Co"; other percent escapes are left untouched.
     */
    String unescape(String s) {
        s = s.replace("%20", " ");
        s = StringEscapeUtils.unescapeHtml(s);
        return s;
    }

    /**
     * Parses an amount such as "$1,234.5B" or "$850M" into billions. Commas and dollar signs are
     * removed, a B suffix keeps the number as is (1234.5), an M suffix divides by 1000 (0.85), and
     * the dash placeholder returns null. Text that is still not a number after stripping throws
     * NumberFormatException.
     */
    Number toBillions(String s) {
        s = s.replace(",", "");
        s = s.replace("$", "");
        if (s.endsWith("B")) {
            // Removes every B, not only the suffix, so "$- B" is left as "- ", the placeholder
            // tested next.
            s = s.replace("B", "");
            if (s.equals("- ")) {
                return null;
            } else {
                return Double.parseDouble(s);
            }
        } else if (s.endsWith("M")) {
            // e.g. "1234.56789M" becomes 1234.56789, then 1.23456789 after dividing by 1000, kept
            // as 1.2346 by HALF_UP rounding at scale 4.
            s = s.replace("M", "");
            // Millions to billions, rounded to 4 decimals
            return new BigDecimal(Double.parseDouble(s)).divide(new BigDecimal(1000), 4, BigDecimal.ROUND_HALF_UP).doubleValue();
        }

        // Amounts without a B or M suffix, such as a bare number, fall through to null.
        return null;
    }

    /**
     * Entry point: creating the object runs the entire pipeline; no arguments are read.
     */
    public static void main(String[] args) {
        new Global2000();
    }
}
