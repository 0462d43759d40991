/*
 * Opens the .ods zip, parses its content.xml entry into a namespace-aware DOM and takes the first
 * table element of the document. Each row element becomes an array of cell values, added once per
 * repeat and dropped when it has no cells; the first array gives the column names and the rest go
 * to DataFrameBuilder as rows.
 */
package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.net.URL;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads the first sheet of an OpenDocument spreadsheet (.ods): its first non-empty row holds the column
 * names, each further non-empty row a row of data. Cells give their value of their office:value-type.
 */
public class OpenDocumentDataSource extends URLDataSource {

    /**
     * Namespace URIs of the OpenDocument table and office vocabularies; lookups go by namespace,
     * so the prefixes used in the file do not matter.
     */
    private static final String TABLE = "urn:oasis:names:tc:opendocument:xmlns:table:1.0";
    private static final String OFFICE = "urn:oasis:names:tc:opendocument:xmlns:office:1.0";

    /**
     * @param url where the spreadsheet is read from
     */
    public OpenDocumentDataSource(URL url) {
        super(url);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        // With no table element, no rows are read and the frame has no columns.
        final Element table = (Element) readContent().getElementsByTagNameNS(TABLE, "table").item(0);
        final List<Object[]> rows = new ArrayList<>();
        if (table != null) {
            final NodeList rowElements = table.getElementsByTagNameNS(TABLE, "table-row");
            for (int r = 0; r < rowElements.getLength(); r++) {
                final Element row = (Element) rowElements.item(r);
                final Object[] cells = readRow(row);
                // A row with number-rows-repeated="3" adds the same array three times; an empty
                // row adds nothing however often it repeats.
                for (int repeat = count(row, "number-rows-repeated"); cells.length > 0 && repeat > 0; repeat--) {
                    rows.add(cells);
                }
            }
        }

        final List<String> columns = new ArrayList<>();
        if (!rows.isEmpty()) {
            // The first row is removed so it is not also read as data; a missing name becomes "".
            for (Object name : rows.remove(0)) {
                columns.add(name == null ? "" : name.toString().trim());
            }
        }
        final DataFrameBuilder builder = new DataFrameBuilder(columns, false);
        rows.forEach(builder::addRow);
        return builder.build();
    }

    private org.w3c.dom.Document readContent() throws IOException {
        // The XML is parsed inside the loop, while the zip stream is positioned at the content.xml
        // entry.
        try (ZipInputStream in = new ZipInputStream(openStream())) {
            for (ZipEntry entry = in.getNextEntry(); entry != null; entry = in.getNextEntry()) {
                if (entry.getName().equals("content.xml")) {
                    final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                    // Needed for the getElementsByTagNameNS and getAttributeNS lookups to match.
                    factory.setNamespaceAware(true);
                    return factory.newDocumentBuilder().parse(in);
                }
            }
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException("Invalid spreadsheet " + this, e);
        }
        // Reached only when the zip holds no content.xml entry.
        throw new IOException("No content.xml in " + this);
    }

    /**
     * Returns the cells of a row up to its last non-empty one (none for an empty row).
     */
    private static Object[] readRow(Element row) {
        final List<Object> cells = new ArrayList<>();
        // Empty cells are only counted, and are written out when a non-empty cell follows, so
        // trailing empty cells are dropped: A, 5 empty cells, B gives [A, null x5, B], while A
        // followed by 5 empty cells gives [A].
        int empty = 0;
        for (Node node = row.getFirstChild(); node != null; node = node.getNextSibling()) {
            // Children from other namespaces are skipped.
            if (node instanceof Element && TABLE.equals(node.getNamespaceURI())) {
                final Element cell = (Element) node;
                final Object value = getValue(cell);
                final int repeat = count(cell, "number-columns-repeated");
                if (value == null) {
                    empty += repeat;
                } else {
                    cells.addAll(Collections.nCopies(empty, null));
                    cells.addAll(Collections.nCopies(repeat, value));
                    empty = 0;
                }
            }
        }
        return cells.toArray();
    }

    private static int count(Element element, String attribute) {
        final String count = element.getAttributeNS(TABLE, attribute);
        // An absent attribute reads as "", which counts as one.
        return count.isEmpty() ? 1 : Integer.parseInt(count);
    }

    private static Object getValue(Element cell) {
        switch (cell.getAttributeNS(OFFICE, "value-type")) {
            case "float":
            case "percentage":
            case "currency":
                // Percentages and currencies are read from the same office:value attribute as
                // plain numbers.
                return Double.parseDouble(cell.getAttributeNS(OFFICE, "value"));
            case "boolean":
                return Boolean.parseBoolean(cell.getAttributeNS(OFFICE, "boolean-value"));
            case "date":
                final String date = cell.getAttributeNS(OFFICE, "date-value");
                // A date alone, yyyy-MM-dd, is exactly 10 characters; anything longer is parsed as
                // a date and time.
                return date.length() == 10 ? LocalDate.parse(date) : LocalDateTime.parse(date);
            // A cell with no value-type is empty.
            case "":
                return null;
            default:
                // Strings and any other types take the text of the cell's p elements, joined with
                // line breaks; elements are matched by local name only.
                final StringBuilder text = new StringBuilder();
                for (Node node = cell.getFirstChild(); node != null; node = node.getNextSibling()) {
                    if (node instanceof Element && node.getLocalName().equals("p")) {
                        text.append(text.length() > 0 ? "\n" : "").append(node.getTextContent());
                    }
                }
                return text.toString();
        }
    }
}
