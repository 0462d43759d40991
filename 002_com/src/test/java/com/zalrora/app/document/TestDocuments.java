package com.zalrora.app.document;

import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.persistence.DefaultDataSourcePersistence;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapSettings;
import com.zalrora.app.java.document.JavaTreeMapDocument;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;

/**
 * Small CSV files opened as documents, for the tests.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public final class TestDocuments {
    /** Six cities with their region, country, population and growth. */
    public static final String CITIES = "Region,Country,City,Population,Growth\n"
            + "Europe,France,Paris,2100,0.5\n"
            + "Europe,France,Lyon,500,1.5\n"
            + "Europe,Germany,Berlin,3600,2.0\n"
            + "Asia,Japan,Tokyo,14000,-0.5\n"
            + "Asia,Japan,Osaka,2700,0.0\n"
            + "Asia,China,Beijing,21500,3.0\n";

    /** The four capitals of {@link #CITIES}. */
    public static final String CAPITALS = "Region,Country,City,Population,Growth\n"
            + "Europe,France,Paris,2100,0.5\n"
            + "Europe,Germany,Berlin,3600,2.0\n"
            + "Asia,Japan,Tokyo,14000,-0.5\n"
            + "Asia,China,Beijing,21500,3.0\n";

    /** Three of the capitals with only their region and population. */
    public static final String POPULATIONS = "Region,City,Population\n"
            + "Europe,Paris,2100\n"
            + "Europe,Berlin,3600\n"
            + "Asia,Tokyo,14000\n";

    private TestDocuments() {
    }

    /** Writes the text into a new file of the directory. */
    public static File write(Path dir, String name, String text) throws IOException {
        File file = dir.resolve(name).toFile();
        Files.writeString(file.toPath(), text);
        return file;
    }

    /** Opens the file as SwingTreeMapApplication.createDocument does, without the default settings. */
    public static JavaTreeMapDocument open(File file) throws Exception {
        DataSource dataSource = DataSourceFactory.getDataSource(file);
        return new JavaTreeMapDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataSource.loadDataFrame(null),
                new DefaultDataSourcePersistence(dataSource), (CPFactory) SwingFactory.getInstance(),
                (ColorMapFactory) SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance(), dataSource);
    }

    /** Writes the CSV text into the directory and opens it. */
    public static JavaTreeMapDocument open(Path dir, String name, String csv) throws Exception {
        return open(write(dir, name, csv));
    }

    /** Groups the cities by region and country and sizes them by population; returns the settings. */
    public static TreeMapSettings groupCities(TreeMapModel model) {
        TreeMapSettings settings = model.getSettings();
        settings.getGroupByVariablesSelection().setSelectedIterable(Arrays.asList(model.getTreeMapField("Region"), model.getTreeMapField("Country")));
        settings.getSizeVariableSelection().setSelected(model.getTreeMapField("Population"));
        return settings;
    }

    /** Groups the cities as {@link #groupCities} does and colours them by growth; returns the settings. */
    public static TreeMapSettings colorCities(TreeMapModel model) {
        TreeMapSettings settings = groupCities(model);
        settings.getColorVariableSelection().setSelected(model.getTreeMapField("Growth"));
        return settings;
    }

    /** Lays the component out in an 800 x 600 frame that is not shown. */
    public static JFrame frame(Component component) {
        JFrame frame = new JFrame();
        frame.add(component);
        frame.pack();
        frame.setSize(800, 600);
        frame.validate();
        return frame;
    }
}
