/*
 * Checks that treemap settings survive a save and a load. A document opened over CAPITALS is
 * customised, saved through JavaTreeMapApplication, and either written as XML and parsed back with
 * XOM, or saved as JSON and read back as JsonML. The result is loaded into a freshly built
 * document, and assertSameSettings compares the two. That comparison covers group-by, size,
 * colour, labels, rendering, algorithm, every per-field override and the Growth colour map. A
 * third test loads saved settings into a file that has no Country column and checks that only the
 * settings naming Country are dropped.
 */
package com.zalrora.app.java.document;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.JsonDataFrame;
import com.daltevex.palette.PaletteFactory;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.DefaultElementFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.JsonMLElement;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.swing.SwingAlgorithmFactory;
import com.zalrora.LabelingFactory;
import com.zalrora.RenderingFactory;
import com.zalrora.ScaleFactory;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapFieldSettings;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.document.TestDocuments;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;
import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;
import nu.xom.Builder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

@SuppressWarnings({"rawtypes", "unchecked"})
class JavaTreeMapApplicationTest {
    @TempDir
    Path dir;

    /** Sets group-by, size, colour, labels, colour map, algorithm and some field overrides. */
    private JavaTreeMapDocument customized() throws Exception {
        // CAPITALS has four rows, so the loaded JSON data frame must also hold four.
        JavaTreeMapDocument document = TestDocuments.open(dir, "cities.csv", TestDocuments.CAPITALS);
        TreeMapModel model = document.getTreeMapModel();
        // colorCities groups by Region and Country, sizes by Population and colours by Growth, and
        // the lines below add labels, rendering and an algorithm.
        TreeMapSettings settings = TestDocuments.colorCities(model);
        settings.getLabelVariablesSelection().setSelectedIterable(Arrays.asList(model.getTreeMapField("City"), model.getTreeMapField("Country")));
        settings.setRendering(RenderingFactory.FLAT);
        // The algorithm is set on the default field settings, which is where assertSameSettings
        // reads it back.
        settings.getDefaultFieldSettings().setAlgorithm(SwingAlgorithmFactory.VORONOI);

        // The predefined Growth map is edited in place and then set as Growth's override, and the
        // loaded document must attach its own predefined map, not a new copy.
        MutableColorMap colorMap = model.getPredefinedColorMap("Growth");
        colorMap.setPalette(SwingPaletteFactory.getInstance().get(PaletteFactory.SPECTRAL).getPalette());
        // assertSameSettings expects the loaded interval to run from -1 to 4, so the end read back
        // after these arguments is -1 + 5.
        colorMap.getInterval().setValue(-1, 5);
        colorMap.setColorCount(7);
        colorMap.setInverted(true);
        TreeMapFieldSettings growth = settings.getFieldSettings(model.getTreeMapField("Growth"));
        growth.setColorMap(colorMap);
        // The average aggregation also has to survive loading into a file without Country, which
        // the third test checks.
        growth.setAggregation(AggregationFactory.AVERAGE_AGGREGATION);
        // Overrides on Population and Country give the per-property comparison values other than
        // defaults to compare.
        settings.getFieldSettings(model.getTreeMapField("Population")).setScale(ScaleFactory.SQUARE_ROOT);
        settings.getFieldSettings(model.getTreeMapField("Country")).setLabeling(LabelingFactory.OVERLAY);
        settings.getFieldSettings(model.getTreeMapField("Country")).setNestingAmount(6.0);
        return document;
    }

    /** Saves the settings as the program writes treemap.xml, and reads them back as XML. */
    private static nu.xom.Element saveAsXml(TreeMapDocument document) throws Exception {
        // Saving yields a persistence element, and the two SwingFactory arguments fill two
        // parameters of the save call.
        Element element = JavaTreeMapApplication.save(document, null, SwingFactory.getInstance(), SwingFactory.getInstance(),
                SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Writing to bytes and parsing them back means the load reads real XML text, not the
        // in-memory element.
        new XmlElementSerializer().write(out, element);
        return new Builder().build(new ByteArrayInputStream(out.toByteArray())).getRootElement();
    }

    // Applies the saved element to a document that is already open and has its own columns.
    private static void load(TreeMapDocument document, nu.xom.Element element) {
        JavaTreeMapApplication.loadSettings((CPFactory) SwingFactory.getInstance(), SwingPaletteFactory.getInstance(),
                SwingFormatFactory.getInstance(), document, element);
    }

    private static List<String> names(Iterable<TreeMapField> fields) {
        List<String> names = new ArrayList<>();
        for (TreeMapField field : fields) {
            names.add(field.getName());
        }
        return names;
    }

    // Names are compared rather than field objects, because each document builds its own fields.
    private static void assertSameSettings(TreeMapDocument expected, TreeMapDocument actual) {
        TreeMapModel e = expected.getTreeMapModel();
        TreeMapModel a = actual.getTreeMapModel();
        TreeMapSettings es = e.getSettings();
        TreeMapSettings as = a.getSettings();
        assertEquals(names(es.getGroupByVariablesSelection()), names(as.getGroupByVariablesSelection()));
        assertEquals(es.getSizeTreeMapField().getName(), as.getSizeTreeMapField().getName());
        assertEquals(es.getColorTreeMapField().getName(), as.getColorTreeMapField().getName());
        assertEquals(names(es.getLabelVariablesSelection()), names(as.getLabelVariablesSelection()));
        assertEquals(es.getRendering(), as.getRendering());
        assertEquals(es.getDefaultFieldSettings().getAlgorithm(), as.getDefaultFieldSettings().getAlgorithm());

        for (int c = 0; c < e.getColumnCount(); c++) {
            TreeMapFieldSettings ef = es.getFieldSettings(e.getTreeMapField(c));
            // Looks up the loaded field by the expected column's name, so the comparison does not
            // rely on the two documents sharing column order.
            TreeMapFieldSettings af = as.getFieldSettings(a.getTreeMapField(e.getColumnName(c)));
            for (TreeMapFieldSettings.PropertyType type : TreeMapFieldSettings.PropertyType.values()) {
                if (type != TreeMapFieldSettings.PropertyType.colormap) {
                    // String.valueOf compares the overrides as text, so an absent override (null)
                    // matches only another absent one; the colormap property is skipped because
                    // the map is checked separately below.
                    assertEquals(String.valueOf(ef.getPropertyOverride(type)), String.valueOf(af.getPropertyOverride(type)), e.getColumnName(c) + " " + type);
                }
            }
        }

        ColorMap colorMap = as.getFieldSettings(a.getTreeMapField("Growth")).getColorMap();
        // The loaded override must be the very predefined map of the loaded model.
        assertSame(a.getPredefinedColorMap("Growth"), colorMap);
        // The palette is matched through the palette factory's name for it, since the loaded
        // palette is a separate object.
        assertEquals(PaletteFactory.SPECTRAL, SwingPaletteFactory.getInstance().find(colorMap.getPalette()).getName());
        assertEquals(-1.0, colorMap.getInterval().getStart(), 1e-9);
        assertEquals(4.0, colorMap.getInterval().getEnd(), 1e-9);
        assertEquals(7, colorMap.getColorCount());
        assertEquals(true, colorMap.isInverted());
    }

    @Test
    void settingsSavedAndLoadedComeBackEqual() throws Exception {
        JavaTreeMapDocument document = customized();
        // Writes the same CSV again and opens it, giving a document with default settings to load
        // into.
        JavaTreeMapDocument loaded = TestDocuments.open(dir, "cities.csv", TestDocuments.CAPITALS);
        load(loaded, saveAsXml(document));
        assertSameSettings(document, loaded);
    }

    @Test
    void settingsSavedToJsonComeBackEqualThroughJsonML() throws Exception {
        JavaTreeMapDocument document = customized();
        String json = JavaTreeMapApplication.saveToJSON(document, SwingFactory.getInstance(), SwingFactory.getInstance(),
                SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());

        // as SwingTreeMapApplication.openLocalDocument reads a .json file
        JsonObject root = Json.instance().parse(json);
        // The JSON holds the table under "data" beside the settings under "TreeMap", so the
        // document is rebuilt from the file alone.
        DataFrame dataFrame = new DefaultDataFrame(new JsonDataFrame((JsonArray) root.get("data")), true);
        // No data source or persistence is passed, since the data comes from the JSON rather than
        // a file.
        JavaTreeMapDocument loaded = new JavaTreeMapDocument("cities.json", "file:/cities.json", dataFrame, null,
                (CPFactory) SwingFactory.getInstance(), (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance(), null);
        ElementFactory elementFactory = new DefaultElementFactory();
        // Reads the settings through the same persistence classes, wrapping the "TreeMap" object
        // as a JsonML element.
        new TreeMapPersistence(loaded, SwingFactory.getInstance(), SwingFactory.getInstance(), AggregationFactory.getInstance(),
                SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), AlgorithmFactory.getInstance(), elementFactory,
                new DefaultColorMapState(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), elementFactory))
                .load(new JsonMLElement((JsonObject) root.get("TreeMap")));

        assertEquals(4, loaded.getDataFrame().getRowCount());
        assertSameSettings(document, loaded);
    }

    @Test
    void settingsNamingAMissingColumnAreSkipped() throws Exception {
        // The saved settings group by Region and Country and label by City and Country.
        nu.xom.Element saved = saveAsXml(customized());
        // This file drops the Country column but keeps every other column the settings use.
        JavaTreeMapDocument loaded = TestDocuments.open(dir, "nocountry.csv", "Region,City,Population,Growth\n"
                + "Europe,Paris,2100,0.5\nEurope,Berlin,3600,2.0\nAsia,Tokyo,14000,-0.5\n");
        load(loaded, saved);

        TreeMapModel model = loaded.getTreeMapModel();
        TreeMapSettings settings = model.getSettings();
        // Only the Country entries are dropped, leaving Region as the only group and City as the
        // only label.
        assertEquals(List.of("Region"), names(settings.getGroupByVariablesSelection()));
        assertEquals(List.of("City"), names(settings.getLabelVariablesSelection()));
        assertEquals("Population", settings.getSizeTreeMapField().getName());
        // Settings on surviving columns still apply, as the average aggregation on Growth shows.
        assertEquals(AggregationFactory.AVERAGE_AGGREGATION, settings.getFieldSettings(model.getTreeMapField("Growth")).getAggregation());
        // With one group level, the root's children must be the two regions.
        model.waitUntilReady();
        List<String> regions = new ArrayList<>();
        for (Object child : model.getChildren(model.getRoot())) {
            regions.add(model.getLabelName(child));
        }
        regions.sort(null);
        assertEquals(List.of("Asia", "Europe"), regions);
    }
}
