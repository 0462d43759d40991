/*
 * Defines the application contract for Java-side treemap documents and static helpers that move a
 * document's settings into and out of persistence elements. loadSettings reads a XOM element into
 * a document, and save writes the document into a new "TreeMap" element. saveToJSON builds on
 * save, pairing those settings with the document's data rows in one JSON string. Each helper
 * builds its own TreeMapPersistence with the shared aggregation and algorithm singletons, so no
 * state is kept between calls.
 */
package com.zalrora.app.java.document;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.file.CPDirectoryChooser;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.format.FormatFactory;
import com.daltevex.igraphics.CPColorFactory;
import com.daltevex.igraphics.CPFontFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.molap.exporter.java.SwingDataFrameExporter;
import com.daltevex.palette.PaletteFactory;
import com.daltevex.persistence.DefaultElementFactory;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.persistence.xom.XomElement;
import com.daltevex.persistence.xom.XomElementFactory;
import com.daltevex.resources.ResourcesModel;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.app.document.TreeMapApplication;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import nu.xom.Element;

import org.json.JSONArray;
import org.json.JSONML;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * TreeMap Application.
 *
 */
public interface JavaTreeMapApplication<Window, Component, Frame, D extends TreeMapDocument> extends TreeMapApplication<Window, Component, Frame, D> {

    /**
     * Returns a new document.
     *
     * @param name           the name
     * @param uniqueId        unique ID
     * @param dataSource     the data source
     * @param dataFrame      the data frame
     * @return the new document
     */
    D createDocument(String name, String uniqueId, DataSource dataSource, MutableDataFrame<Integer, String, Object> dataFrame);

    /**
     * Supplies the chooser that OpenDirectoryCommand titles and shows; the Window type parameter
     * ties it to this application's windows.
     */
    CPDirectoryChooser<Window, File> getDirectoryChooser();
    /**
     * Its properties model is where JavaTreeMapView looks up the "treemap.servers" list when the
     * "treemap.server.url" system property is not set.
     */
    ResourcesModel getResourcesModel();

    /**
     * Loads the settings.
     *
     * @param crossPlatformFactoryWithColorImpl
     *          cross platform provider with colors
     * @param paletteFactory
     *          palette factory
     * @param formatFactory
     *          format factory
     * @param document
     *          the document
     * @param element
     *          XML-based element
     */
    static void loadSettings(CPFactory crossPlatformFactoryWithColorImpl, PaletteFactory paletteFactory, FormatFactory formatFactory,
                             TreeMapDocument document, Element element) {
        // A null element leaves the document untouched, so callers may pass a missing settings
        // node without checking it first.
        if (element != null) {
            ElementFactory elementFactory = new XomElementFactory();
            // The same cross-platform factory fills both the color and the font slots and also
            // feeds the color-map state, so it must provide both colors and fonts.
            TreeMapPersistence persistance = new TreeMapPersistence(document, crossPlatformFactoryWithColorImpl, crossPlatformFactoryWithColorImpl,
                    AggregationFactory.getInstance(), paletteFactory, formatFactory, AlgorithmFactory.getInstance(), elementFactory,
                    new DefaultColorMapState<>(crossPlatformFactoryWithColorImpl, paletteFactory, elementFactory));
            persistance.load(new XomElement(element));
        }
    }

    /**
     * Produces an object with two keys: "data", the row array taken from the data frame's JSON
     * export, and "TreeMap", the settings element converted through JSONML; any other keys in the
     * export are dropped.
     */
    static String saveToJSON(TreeMapDocument document, CPColorFactory<java.awt.Color> colorFactory, CPFontFactory<java.awt.Font> fontFactory, PaletteFactory<java.awt.Color> paletteFactory,
                             FormatFactory formatFactory) throws IOException {
        // A null file is handed to save, so the settings end up only in the returned element.
        com.daltevex.persistence.Element element = save(document, null, colorFactory, fontFactory, paletteFactory, formatFactory);
        String dataFrame = SwingDataFrameExporter.exportJSON((DataFrame)document.getDataFrame());
        JSONObject dataFrameJSON = new JSONObject(new JSONTokener(dataFrame));
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        XmlElementSerializer xmlElementSerializer = new XmlElementSerializer();
        xmlElementSerializer.write(outputStream, element);
        // The element is first serialized to XML text because JSONML converts from an XML string
        // rather than from the element object.
        JSONObject json = JSONML.toJSONObject(outputStream.toString());
        // JSONObject.get throws a JSONException if the export has no "data" key, and the cast
        // fails if that value is not an array.
        JSONArray jsonArray = (JSONArray)dataFrameJSON.get("data");
        JSONObject result = new JSONObject();
        result.put("data", jsonArray);
        result.put("TreeMap", json);

        return result.toString();
    }

    /**
     * Saves the document settings and returns the root element.
     *
     * @param document
     *          the document
     * @param file
     *          the file in which we save the dataset
     */
     static <Color, Font> com.daltevex.persistence.Element save(TreeMapDocument document, File file, CPColorFactory<Color> colorFactory, CPFontFactory<Font> fontFactory,                      PaletteFactory<Color> paletteFactory, FormatFactory formatFactory) {
        // Unlike loadSettings, which reads XOM elements, saving builds elements with the default
        // element factory; the resulting root is what saveToJSON serializes.
        ElementFactory elementFactory = new DefaultElementFactory();
        TreeMapPersistence persistance = new TreeMapPersistence(document, colorFactory, fontFactory, AggregationFactory.getInstance(), paletteFactory, formatFactory, AlgorithmFactory.getInstance(),
                elementFactory, new DefaultColorMapState<>(colorFactory, paletteFactory, elementFactory));

        com.daltevex.persistence.Element element = elementFactory.newElement("TreeMap");
        // The version attribute is added to the root before persistence writes the document's
        // content into it.
        element.addAttribute(elementFactory.newAttribute("version", ApplicationModelFactory.TREEMAP.getVersionModel().toString()));
        persistance.save(element, file);

        return element;
    }
 }
