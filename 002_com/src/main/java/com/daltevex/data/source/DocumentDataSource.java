package com.daltevex.data.source;

import com.daltevex.application.ApplicationModel;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.molap.persistence.DefaultDataSourcePersistence;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.swing.table.TableModel;

import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

/**
 * Reads a document saved by one of the applications (TreeMap's .mtm and the like): a zip holding the
 * serialized table as {@code datasource.ser} and each application's settings as
 * {@code <application name in lower case>.xml}, e.g. {@code treemap.xml}. The settings name in a
 * {@code DataSource} element the URL the data was first read from (see DefaultDataSourcePersistence).
 */
public class DocumentDataSource extends URLDataSource {

    private final Map<String, Document> documents = new HashMap<>();

    /**
     * @param url where the document is read from
     */
    public DocumentDataSource(URL url) {
        super(url);
    }

    /**
     * Reads the table, and keeps the settings found beside it for {@link #getDocument(ApplicationModel)}.
     */
    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        documents.clear();
        MutableDataFrame<Integer, String, Object> dataFrame = null;
        try (ZipInputStream in = new ZipInputStream(openStream())) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals(DefaultDataSourcePersistence.DATA_ENTRY)) {
                    dataFrame = toDataFrame((TableModel) new ObjectInputStream(in).readObject());
                } else if (entry.getName().endsWith(".xml")) {
                    documents.put(entry.getName(), new Builder().build(new ByteArrayInputStream(in.readAllBytes())));
                }
            }
        } catch (ClassNotFoundException | ClassCastException | ParsingException e) {
            throw new IOException("Invalid document " + this, e);
        }
        if (dataFrame == null) {
            throw new IOException("No data in document " + this);
        }
        return dataFrame;
    }

    private static MutableDataFrame<Integer, String, Object> toDataFrame(TableModel tableModel) {
        final MutableDataFrame<Integer, String, Object> dataFrame = new DefaultDataFrame<>();
        for (int c = 0; c < tableModel.getColumnCount(); c++) {
            dataFrame.addColumn(tableModel.getColumnName(c), tableModel.getColumnName(c), tableModel.getColumnClass(c));
        }
        for (int r = 0; r < tableModel.getRowCount(); r++) {
            final Integer row = dataFrame.addRow();
            for (int c = 0; c < tableModel.getColumnCount(); c++) {
                dataFrame.setValueAt(row, tableModel.getColumnName(c), tableModel.getValueAt(r, c));
            }
        }
        return dataFrame;
    }

    /**
     * @return the settings of the application read by the last {@link #loadDataFrame(Object)}, or null
     */
    @Override
    public Document getDocument(ApplicationModel applicationModel) {
        return documents.get(applicationModel.getName().toLowerCase(Locale.ROOT) + ".xml");
    }

    /**
     * Returns the source the document's data was first read from, as named by the settings read by the
     * last {@link #loadDataFrame(Object)}, when a reader knows its type and, for a local file, the file
     * still exists; otherwise this document.
     */
    @Override
    public DataSource getOriginalDataSource() {
        for (Document document : documents.values()) {
            final Element element = document.getRootElement().getFirstChildElement("DataSource");
            final String url = element != null ? element.getAttributeValue("url") : null;
            if (url != null) {
                try {
                    final URL original = new URL(url);
                    if (!original.getProtocol().equals("file") || new File(original.toURI()).exists()) {
                        return DataSourceFactory.getDataSource(original);
                    }
                } catch (MalformedURLException | URISyntaxException | IllegalArgumentException e) {
                    // not readable here: the document is its own original
                }
            }
        }
        return this;
    }
}
