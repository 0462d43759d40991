package com.daltevex.data.source;

import com.daltevex.molap.dataframe.MutableDataFrame;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

/**
 * Reads a TreeML tree ({@code <tree>} of nested {@code <branch>} and {@code <leaf>} elements, each with
 * {@code <attribute name= value=/>} children): one row per leaf, holding the labels (first attribute) of
 * the branches around it as "Level 1", "Level 2"... and then the leaf's attributes.
 */
public class TreeMLDataSource extends URLDataSource {

    /**
     * @param url where the tree is read from
     */
    public TreeMLDataSource(URL url) {
        super(url);
    }

    /**
     * Tells whether an XML document is a TreeML tree, by the name of its root element.
     *
     * @param url the document
     * @return true when the root element is {@code <tree>}; false otherwise, or when it cannot be read
     */
    static boolean isTreeML(URL url) {
        try (InputStream in = openStream(url)) {
            final XMLStreamReader reader = createReader(in);
            while (reader.next() != XMLStreamReader.START_ELEMENT) {
                // skip the prolog
            }
            return reader.getLocalName().equals("tree");
        } catch (IOException | XMLStreamException e) {
            return false;
        }
    }

    /**
     * Makes a reader that does not load the DTD a document names (TreeML files name treeml.dtd).
     */
    private static XMLStreamReader createReader(InputStream in) throws XMLStreamException {
        final XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        return factory.createXMLStreamReader(in);
    }

    @Override
    public MutableDataFrame<Integer, String, Object> loadDataFrame(Object window) throws IOException {
        final List<String> path = new ArrayList<>();
        final Map<String, Integer> attributes = new LinkedHashMap<>();
        final List<List<String>> paths = new ArrayList<>();
        final List<Map<Integer, String>> leaves = new ArrayList<>();
        int levels = 0;

        try (InputStream in = openStream()) {
            final XMLStreamReader reader = createReader(in);
            Map<Integer, String> leaf = null;
            boolean labelled = true;
            while (reader.hasNext()) {
                final int event = reader.next();
                final String element = event == XMLStreamReader.START_ELEMENT || event == XMLStreamReader.END_ELEMENT ? reader.getLocalName() : "";
                if (event == XMLStreamReader.START_ELEMENT && element.equals("branch")) {
                    path.add(null);
                    levels = Math.max(levels, path.size());
                    labelled = false;
                } else if (event == XMLStreamReader.START_ELEMENT && element.equals("leaf")) {
                    leaf = new HashMap<>();
                } else if (event == XMLStreamReader.START_ELEMENT && element.equals("attribute")) {
                    final String name = reader.getAttributeValue(null, "name");
                    final String value = reader.getAttributeValue(null, "value");
                    if (leaf != null) {
                        leaf.put(attributes.computeIfAbsent(name, n -> attributes.size()), value);
                    } else if (!labelled) {
                        path.set(path.size() - 1, value);
                        labelled = true;
                    }
                } else if (event == XMLStreamReader.END_ELEMENT && element.equals("leaf")) {
                    paths.add(new ArrayList<>(path));
                    leaves.add(leaf);
                    leaf = null;
                } else if (event == XMLStreamReader.END_ELEMENT && element.equals("branch")) {
                    path.remove(path.size() - 1);
                    labelled = true;
                }
            }
        } catch (XMLStreamException e) {
            throw new IOException("Invalid TreeML in " + this, e);
        }

        final List<String> columns = DataFrameBuilder.levels(levels);
        columns.addAll(attributes.keySet());
        final DataFrameBuilder builder = new DataFrameBuilder(columns, true);
        for (int r = 0; r < leaves.size(); r++) {
            final Object[] cells = new Object[columns.size()];
            paths.get(r).toArray(cells);
            final int offset = levels;
            leaves.get(r).forEach((column, value) -> cells[offset + column] = value);
            builder.addRow(cells);
        }
        return builder.build();
    }
}
