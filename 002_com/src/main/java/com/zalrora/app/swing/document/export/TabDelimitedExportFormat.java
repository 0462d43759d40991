/*
 * Writes the treemap's visible nodes as a tab-delimited table through a TableWriter. save opens a
 * DelimitedTableWriter on the file and passes it to writeTable. writeTable writes a header row,
 * then a type row if "types" is on, then one row per exported node in preorder under the current
 * root. Optional leading columns (path, indent, parent and own index, colour, relative size, WKT
 * shape) are switched by the shared properties and tested in the same order in each section, so
 * headers, types and cells stay aligned; the model's own columns come after them.
 */
package com.zalrora.app.swing.document.export;

import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.geom.Shape;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TabDelimitedFileFilter;
import com.daltevex.util.swing.export.format.AbstractExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.swing.crossplatform.ShapeShape;

import java.awt.Component;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.awt.ShapeReader;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKTWriter;

/**
 * Exports a treemap to a tab-delimited text file.
 */
public class TabDelimitedExportFormat extends AbstractExportFormat<TreeMapDocument> {
    final TabDelimitedFileFilter fileFilter = new TabDelimitedFileFilter();
    /**
     * Options set through the settings panel and read by writeTable each time a file is saved.
     */
    final ExportFormatProperties properties = new ExportFormatProperties();

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    @Override
    public Component getSettingsPanel() {
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    @Override
    public void save(ContentProvider<TreeMapDocument> contentProvider, File file) throws IOException {
        // The model is read from the document, as the other data formats read its data frame.
        TreeMapModel model = contentProvider.getContent().getTreeMapModel();

        final String delimiter = "\t";
        final String newLine = "\n";

        // FileWriter encodes with the platform default charset. The writer is given the model
        // column count along with the tab and newline separators.
        DelimitedTableWriter writer = new DelimitedTableWriter(new FileWriter(file), model.getColumnCount(), delimiter, newLine);

        // The writer is closed also when writing fails.
        try {
            writeTable(model, writer, properties);
        } finally {
            writer.close();
        }
    }

    /**
     * The optional columns must be tested in the same order, under the same options, in the
     * header, type and data sections; a new optional column has to be added in all three. Each
     * optional column passes true for moreColumns because the model columns are written after it.
     */
    static void writeTable(TreeMapModel model, TableWriter writer, ExportFormatProperties properties) throws IOException {
        if ((Boolean) properties.getProperty("path").getValue()) {
            writer.writeColumnName("Path", true);
        }

        if ((Boolean) properties.getProperty("includeIndentLevel").getValue()) {
            writer.writeColumnName("Indent", true);
        }

        if ((Boolean) properties.getProperty("parentChildIndices").getValue()) {
            writer.writeColumnName("Parent", true);
            writer.writeColumnName("Index", true);
        }

        if ((Boolean) properties.getProperty("includeColors").getValue()) {
            writer.writeColumnName("Color", true);
        }

        if ((Boolean) properties.getProperty("includeSizes").getValue()) {
            writer.writeColumnName("Size", true);
        }

        if ((Boolean) properties.getProperty("includeShapes").getValue()) {
            writer.writeColumnName("Shape", true);
        }

        // Write out headers
        for (int column = 0; column < model.getColumnCount(); column++) {
            final String value = model.getColumnName(column);

            // Only the last model column passes false, marking the end of the row.
            writer.writeColumnName(value, column < model.getColumnCount() - 1);
        }

        writer.nextRow();

        // The type row is written only when "types" is on. It follows the header row and must
        // cover the same columns in the same order.
        if ((Boolean) properties.getProperty("types").getValue()) {
            if ((Boolean) properties.getProperty("path").getValue()) {
                writer.writeType("StringPath[delimiter=.]", true);
            }

            if ((Boolean) properties.getProperty("includeIndentLevel").getValue()) {
                writer.writeType("Integer", true);
            }

            if ((Boolean) properties.getProperty("parentChildIndices").getValue()) {
                writer.writeType("Integer", true);
                writer.writeType("Integer", true);
            }

            if ((Boolean) properties.getProperty("includeColors").getValue()) {
                writer.writeType("Color", true);
            }

            if ((Boolean) properties.getProperty("includeSizes").getValue()) {
                writer.writeType("Double", true);
            }

            if ((Boolean) properties.getProperty("includeShapes").getValue()) {
                writer.writeType("Geometry", true);
            }

            // Fixed type names are used for the optional columns, while model column types come
            // from looking up each column class in a DefaultTypemapModel.
            TypemapModel typemapModel = new DefaultTypemapModel();
            for (int column = 0; column < model.getColumnCount(); column++) {
                writer.writeType(typemapModel.getType(model.getColumnClass(column)), column < model.getColumnCount() - 1);
            }

            writer.nextRow();
        }

        // Write data
        Map<Object, Integer> indices = new HashMap<Object, Integer>();
        int nextIndex = 1;

        // pathIndex maps a label path to the node's position among its siblings. nextPathIndex
        // holds the next free position for each parent path.
        Map<ComparableArray, Integer> pathIndex = new HashMap<ComparableArray, Integer>();
        Map<ComparableArray, Integer> nextPathIndex = new HashMap<ComparableArray, Integer>();

        for (Object node : model.preorderEnumeration(model.getCurrentRoot())) {
            if (!model.isRoot(node)) {
                // Depth is measured from the current root, so the current root's children have
                // depth 1.
                int depth = model.getLevel(node) - model.getLevel(model.getCurrentRoot());

                // A node is skipped when its depth is not displayed, when filter or search hiding
                // applies to it, or when only leaves are wanted and it has children. A skipped
                // node gets no row and no index.
                if (!model.getSettings().getDepth().display(depth)
                        || model.getSettings().isHideFilterResults() && model.getFilter().isFiltered(node)
                        || model.getSettings().isHideSearchResults() && model.getSearch().isFiltered(node)
                        || (Boolean) properties.getProperty("onlyLeafNodes").getValue() && !model.hasNoChildren(node)) {
                    continue;
                }

                if ((Boolean) properties.getProperty("path").getValue()) {
                    if ((Boolean) properties.getProperty("pathText").getValue()) {
                        try {
                            final List<String> path = new ArrayList<String>();
                            Object leaf = node;
                            do {
                                // Labels are inserted at the front while walking up through the
                                // parents, so the list runs from the top ancestor down to the
                                // node.
                                path.add(0, model.getLabelName(leaf));
                                leaf = model.getParent(leaf);
                            } while (leaf != null);

                            // The first and last entries are dropped, leaving only the ancestors
                            // between them. For the path [top, A, B, node] the cell is [A, B], and
                            // a node directly under the top gets an empty array.
                            String[] array = new String[path.size() - 2];
                            for (int i = 1; i < path.size() - 1; i++) {
                                String s = path.get(i);
                                array[i - 1] = s;
                            }
                            writer.writeCell(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The column is advanced in finally, so a cell that fails is logged
                            // and left empty while the row keeps its alignment.
                            writer.nextColumn(true);
                        }
                    } else {
                        try {
                            final List<String> path = new ArrayList<String>();
                            Object leaf = node;
                            do {
                                path.add(0, model.getLabelName(leaf));
                                leaf = model.getParent(leaf);
                            } while (leaf != null);

                            String[] array = new String[path.size() - 2];
                            for (int i = 1; i < path.size() - 1; i++) {
                                // Each ancestor prefix is replaced by its position among its
                                // siblings, numbered from 1 in the order first seen. With top/A/X
                                // seen before top/B/Y, A gets 1, B gets 2, and X and Y each get 1,
                                // so a row under B/Y writes [2, 1].
                                final ComparableArray key = new ComparableArray(path.subList(1, i + 1));

                                final int index;

                                if (pathIndex.containsKey(key)) {
                                    index = pathIndex.get(key);
                                } else {
                                    // Positions are counted per parent prefix; the empty prefix
                                    // numbers the first level.
                                    final ComparableArray parentKey = new ComparableArray(path.subList(1, i));
                                    if (nextPathIndex.containsKey(parentKey)) {
                                        index = nextPathIndex.get(parentKey);
                                        nextPathIndex.put(parentKey, index + 1);
                                    } else {
                                        index = 1;
                                        nextPathIndex.put(parentKey, index + 1);
                                    }

                                    pathIndex.put(key, index);
                                }

                                array[i - 1] = Integer.toString(index);
                            }
                            writer.writeCell(array);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            writer.nextColumn(true);
                        }
                    }
                }

                if ((Boolean) properties.getProperty("includeIndentLevel").getValue()) {
                    try {
                        writer.writeCell(model.getLevel(node));
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }
                }

                if ((Boolean) properties.getProperty("parentChildIndices").getValue()) {
                    try {
                        // The index is assigned before the parent lookup. Preorder means a parent
                        // written earlier already has its index, while a parent that was skipped,
                        // or lies above the current root, gives 0.
                        indices.put(node, nextIndex);
                        nextIndex++;

                        Integer parentIndex = indices.get(model.getParent(node));
                        writer.writeCell(parentIndex != null ? parentIndex : 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }

                    try {
                        // index assigned to this node above
                        int index = nextIndex - 1;
                        writer.writeCell(index);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }
                }

                if ((Boolean) properties.getProperty("includeColors").getValue()) {
                    try {
                        writer.writeCell(model.getColor(node).toHTMLColor());
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }
                }

                if ((Boolean) properties.getProperty("includeSizes").getValue()) {
                    try {
                        // Size is relative to the parent's total; for example, 25 out of a sum of
                        // 100 gives 0.25. A zero total produces NaN or infinity, which is written
                        // as a null cell.
                        double v = model.getSize(node) / model.getSumSize(model.getParent(node));
                        if (!(Double.isNaN(v) || Double.isInfinite(v))) {
                            writer.writeCell(v);
                        } else {
                            writer.writeCell((String) null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }
                }

                if ((Boolean) properties.getProperty("includeShapes").getValue()) {
                    try {
                        Shape shape = model.getShape(node);
                        // A node without a shape leaves the cell empty. Otherwise the shape is
                        // flattened into a JTS geometry with flatness 0 and written as WKT text.
                        if (shape != null) {
                            Geometry geometry = ShapeReader.read(new ShapeShape(shape), 0, new GeometryFactory());
                            WKTWriter wkt = new WKTWriter();
                            String value = wkt.write(geometry);
                            writer.writeCell(value);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        writer.nextColumn(true);
                    }
                }

                for (int column = 0; column < model.getColumnCount(); column++) {
                    try {
                        TreeMapField treeMapField = model.getTreeMapField(column);
                        final Object value;
                        // With "formatValues" on, the display string comes from the field
                        // settings. Otherwise leaves give their raw cell value and other nodes
                        // give the aggregate for that field.
                        if ((Boolean) properties.getProperty("formatValues").getValue()) {
                            value = model.getStringValue(node, treeMapField, model.getSettings().getFieldSettings(treeMapField));
                        } else {
                            if (model.hasNoChildren(node)) {
                                value = model.getValueAt(node, column);
                            } else {
                                value = model.getAggregateValue(node, treeMapField);
                            }
                        }

                        writer.writeCell(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // False only after the last model column, so the row ends here.
                        writer.nextColumn(column < model.getColumnCount() - 1);
                    }
                }

                // Ends the node's row once all optional and model columns are written.
                writer.nextRow();
            }
        }

        writer.close();
    }

    /**
     * Wraps a String array with value-based equals and hashCode so that label paths can serve as
     * hash map keys; a bare array would compare by identity.
     */
    private static class ComparableArray {
        String[] array;

        private ComparableArray(List<String> list) {
            // Copies the list into a new array, so later changes to the path list do not alter the
            // key.
            this.array = list.toArray(new String[list.size()]);
        }

        private ComparableArray(String[] array) {
            this.array = array;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ComparableArray that = (ComparableArray) o;

            if (!Arrays.equals(array, that.array)) return false;

            return true;
        }

        @Override
        public int hashCode() {
            return array != null ? Arrays.hashCode(array) : 0;
        }
    }
}
