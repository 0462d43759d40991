/*
 * Writes a zip archive holding datasource.ser and treemap.xml and opens it through the factory by
 * its .mtm extension. datasource.ser is a serialized externalizable table model of a two-row data
 * frame. treemap.xml is a TreeMap root element with DataSource and Settings children. The test
 * then checks the loaded rows and column type, the XML document read back, and the original data
 * source resolved from the DataSource element's url attribute.
 */
package com.daltevex.data.source;

import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.data.dataframe.DataFrameTableModel;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.data.table.TableHelper;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.persistence.DefaultElementFactory;
import com.daltevex.persistence.Element;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.xml.XmlElementSerializer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import nu.xom.Document;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Reads back a document written the way SwingTreeMapApplication.saveDocument writes it, whose settings
 * name the file the data was first read from.
 */
class DocumentDataSourceTest {

    @TempDir
    File dir;

    @Test
    void readsRowsAndSettingsOfSavedDocument() throws Exception {
        final MutableDataFrame<Integer, String, Object> saved = new DefaultDataFrame<>();
        saved.addColumn("Name", "Name", String.class);
        saved.addColumn("Size", "Size", Double.class);
        // Row b has a null Size, which checks that a null survives serialization in a Double
        // column.
        for (Object[] values : new Object[][] {{"a", 1.5}, {"b", null}}) {
            final Integer row = saved.addRow();
            saved.setValueAt(row, "Name", values[0]);
            saved.setValueAt(row, "Size", values[1]);
        }
        final ElementFactory elementFactory = new DefaultElementFactory();
        final Element root = elementFactory.newElement("TreeMap");
        root.addAttribute(elementFactory.newAttribute("version", "4.0"));
        final File original = new File(dir, "original.csv");
        // original.csv is written with only a header line, so the url attribute names a file that
        // exists on disk.
        Files.write(original.toPath(), "Name,Size\n".getBytes(StandardCharsets.UTF_8));
        final Element dataSourceElement = elementFactory.newElement("DataSource");
        dataSourceElement.addAttribute(elementFactory.newAttribute("url", original.toURI().toURL().toExternalForm()));
        root.appendChild(dataSourceElement);
        // Settings is appended second, and the later check reads child index 1 expecting that
        // name.
        root.appendChild(elementFactory.newElement("Settings"));

        final File file = new File(dir, "saved.mtm");
        try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            // The serialized table model goes into its own entry, and closeEntry ends it before
            // treemap.xml starts, so each entry holds only its own bytes.
            zos.putNextEntry(new ZipEntry("datasource.ser"));
            new ObjectOutputStream(zos).writeObject(TableHelper.getExternalizableTableModel(new DataFrameTableModel<>(saved)));
            zos.closeEntry();
            zos.putNextEntry(new ZipEntry("treemap.xml"));
            new XmlElementSerializer().write(zos, root);
            zos.closeEntry();
        }

        final DataSource dataSource = DataSourceFactory.getDataSource(file);
        final MutableDataFrame<Integer, String, Object> loaded = dataSource.loadDataFrame(null);
        assertEquals(Double.class, loaded.getColumnClass("Size"));
        assertEquals(Arrays.asList("a", 1.5, "b", null), Arrays.asList(loaded.getValueAt(0, "Name"), loaded.getValueAt(0, "Size"),
                loaded.getValueAt(1, "Name"), loaded.getValueAt(1, "Size")));

        // ApplicationModelFactory.TREEMAP selects which document to return, and the test expects
        // it to be the XML written to treemap.xml.
        final Document document = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
        assertEquals("4.0", document.getRootElement().getAttributeValue("version"));
        assertEquals("Settings", document.getRootElement().getChildElements().get(1).getLocalName());
        // The URL comes from the DataSource element's url attribute, so it must equal the URL of
        // original.csv exactly.
        assertEquals(original.toURI().toURL(), dataSource.getOriginalDataSource().getURL());
    }
}
