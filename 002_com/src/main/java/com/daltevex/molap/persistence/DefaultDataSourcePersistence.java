package com.daltevex.molap.persistence;

import com.daltevex.data.source.DataSource;
import com.daltevex.persistence.DefaultElementFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;

import java.io.File;
import java.net.URL;

/**
 * Describes the data of a document saved as a zip, where the data frame is serialized in the
 * entry {@value #DATA_ENTRY}: a {@code DataSource} element with the entry and the URL the data
 * was first read from.
 */
public class DefaultDataSourcePersistence implements DataSourcePersistence<File> {
    /**
     * Entry of the saved document that holds the serialized data frame.
     */
    public static final String DATA_ENTRY = "datasource.ser";

    private final DataSource dataSource;
    private final ElementFactory elementFactory = new DefaultElementFactory();

    /**
     * @param dataSource the source the document's data was read from, may be null
     */
    public DefaultDataSourcePersistence(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public Element create(File file) {
        URL url = dataSource != null ? dataSource.getOriginalDataSource().getURL() : null;
        if (file == null && url == null) {
            return null;
        }
        Element element = elementFactory.newElement("DataSource");
        if (file != null) {
            element.addAttribute(elementFactory.newAttribute("entry", DATA_ENTRY));
        }
        if (url != null) {
            element.addAttribute(elementFactory.newAttribute("url", url.toExternalForm()));
        }
        return element;
    }
}
