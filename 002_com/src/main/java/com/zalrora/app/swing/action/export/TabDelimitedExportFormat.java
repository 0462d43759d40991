/*
 * Writes either a treemap's displayed nodes or a JTable to a tab-delimited file. For a
 * TreeMapView, save passes a DelimitedTableWriter to writeTable, which writes a header row, an
 * optional type row, then one row per node in preorder. The boolean options in the shared
 * properties object, which the settings panel edits, decide which extra columns come before the
 * model's own columns. Each optional cell is written inside try/finally, so an exception while
 * building a value is printed and its delimiter is still written, keeping later columns aligned. A
 * JTable is exported through CsvTableUtils with a tab separator.
 */
package com.zalrora.app.swing.action.export;

import com.jidesoft.grid.CsvTableUtils;
import com.daltevex.data.typemap.DefaultTypemapModel;
import com.daltevex.data.typemap.TypemapModel;
import com.daltevex.geom.Shape;
import com.daltevex.helper.ColorHelper;
import com.daltevex.util.file.filter.AbstractFileFilter;
import com.daltevex.util.file.filter.TabDelimitedFileFilter;
import com.daltevex.util.swing.export.format.AbstractGraphicsExportFormat;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.zalrora.TreeMapField;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapView;
import com.zalrora.swing.crossplatform.ShapeShape;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

import org.locationtech.jts.awt.ShapeReader;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;
import org.locationtech.jts.io.WKTWriter;

public class TabDelimitedExportFormat extends AbstractGraphicsExportFormat {

    /**
     * One filter instance is built and returned on every getFileFilter call.
     */
    final TabDelimitedFileFilter fileFilter = new TabDelimitedFileFilter();

    /**
     * Holds the boolean export options read by key in writeTable; the settings panel and save
     * share this one object, so choices made in the panel apply to the next save.
     */
    final ExportFormatProperties properties = new ExportFormatProperties();

    public boolean isValid() {
        return true;
    }

    public AbstractFileFilter getFileFilter() {
        return fileFilter;
    }

    public Component getSettingsPanel() {
        // Each call builds a new panel, but every panel edits the same properties object.
        return new DataExportFormatSettingsPanel(properties).getMainPanel();
    }

    @Override
    public void save(ContentProvider<Component> contentProvider, File file) throws IOException {
        if (contentProvider.getContent() instanceof TreeMapView) {
            TreeMapView view = (TreeMapView) contentProvider.getContent();
            TreeMapModel<Object, Object, Object, Color, Font> model = view.getModel();
            // Cells are split by a tab and rows end with a single line feed.
            String delimiter = "\t";
            String newLine = "\n";

            TableWriter writer = new DelimitedTableWriter(new FileWriter(file), model.getColumnCount(), delimiter, newLine);

            // The writer is closed also when writing fails.
            try {
                writeTable(model, writer, properties);
            } finally {
                writer.close();
            }
        }

        // Checked on its own, separate from the treemap branch; content of neither type writes
        // nothing.
        if (contentProvider.getContent() instanceof JTable) {
            JTable view = (JTable) contentProvider.getContent();
            CsvTableUtils.CsvTableExportConfig config = new CsvTableUtils.CsvTableExportConfig();
            // The same tab separator as the treemap branch, set on the JTable export config.
            config.setSeparator('\t');
            try (FileOutputStream out = new FileOutputStream(file)) {
                CsvTableUtils.export(view, out, config);
            }
        }
    }

    /**
     * Extra columns always come in the order Path, Indent, Parent, Index, Color, Size, Shape, then
     * the model columns; the header row, the type row and every data row must keep this order for
     * cells to line up.
     */
    static void writeTable(TreeMapModel<Object, Object, Object, Color, Font> model, TableWriter writer, ExportFormatProperties properties) throws IOException {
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

        for (int column = 0; column < model.getColumnCount(); column++) {
            String value = model.getColumnName(column);
            // Only the last model column passes false, so no delimiter follows it before the row
            // ends.
            writer.writeColumnName(value, column < model.getColumnCount() - 1);
        }
        writer.nextRow();


        // The type row repeats the header's column order, with one type name for each column
        // written above.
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

            // Model columns get their type names by mapping each column's class through a typemap
            // model.
            TypemapModel typemapModel = new DefaultTypemapModel();


            for (int column = 0; column < model.getColumnCount(); column++) {
                writer.writeType(typemapModel.getType(model.getColumnClass(column)), column < model.getColumnCount() - 1);
            }
            writer.nextRow();
        }

        // Maps each written node to a 1-based running number, so a child can look up its parent's
        // number; a parent that was never written is absent from the map.
        final Map<Object, Integer> indices = new HashMap<Object, Integer>();
        int nextIndex = 1;

        // pathIndex maps a label prefix to that node's position among its siblings; nextPathIndex
        // maps a parent prefix to the next free position under it.
        final Map<ComparableArray, Integer> pathIndex = new HashMap<ComparableArray, Integer >();
        final Map<ComparableArray, Integer> nextPathIndex = new HashMap<ComparableArray, Integer >();

        // Preorder visits a parent before its children, so a written parent already has its number
        // and path index when its children are reached.
        for (Object node : model.preorderEnumeration(model.getCurrentRoot())) {
            // The top root has no row.
            if (!model.isRoot(node)) {

                // Depth is measured from the current root: a node at level 4 under a current root
                // at level 2 has depth 2, and the settings decide whether that depth is displayed.
                int depth = model.getLevel(node) - model.getLevel(model.getCurrentRoot());
                // A node is skipped when its depth is hidden, or when it is filtered out or
                // excluded by the search while the matching hide option is on.
                if (model.getSettings().getDepth().display(depth) && (!model.getSettings().isHideFilterResults() || !model.getFilter().isFiltered(node)) && (!model.getSettings().isHideSearchResults() || !model.getSearch().isFiltered(node))) {
                    // With onlyLeafNodes on, only nodes without children get a row.
                    if (!(Boolean) properties.getProperty("onlyLeafNodes").getValue() || model.hasNoChildren(node)) {

                        if ((Boolean) properties.getProperty("path").getValue()) {
                            if ((Boolean) properties.getProperty("pathText").getValue()) {
                                try {
                                    List<String> path = new ArrayList<String>();

                                    // Climbs through getParent until null, adding each label at
                                    // the front, so the list runs from the top root down to the
                                    // node.
                                    Object leaf = node;
                                    do {
                                        path.add(0, model.getLabelName(leaf));
                                        leaf = model.getParent(leaf);
                                    } while (leaf != null);

                                    // The array leaves out the top root and the node itself: a
                                    // path of labels R, A, B, N gives A, B, and a child of the top
                                    // root gives an empty array.
                                    String[] array = new String[path.size()-2];
                                    for (int i=1; i<path.size()-1; i++) {
                                        String s = path.get(i);
                                        array[i-1] = s;
                                    }

                                    writer.writeCell(array);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Cell delimiter
                                    writer.nextColumn(true);
                                }
                            } else {
                                try {
                                    List<String> path = new ArrayList<String>();

                                    Object leaf = node;
                                    do {
                                        path.add(0, model.getLabelName(leaf));
                                        leaf = model.getParent(leaf);
                                    } while (leaf != null);

                                    // The numeric variant writes, for each ancestor, its 1-based
                                    // position among its siblings instead of its label.
                                    String[] array = new String[path.size()-2];
                                    for (int i=1; i<path.size()-1; i++) {
                                        // The key is the label prefix from below the top root down
                                        // to the ancestor at position i.
                                        ComparableArray key = new ComparableArray(path.subList(1, i+1));
                                        int index;
                                        if (pathIndex.containsKey(key)) {
                                            index = pathIndex.get(key);
                                        } else {
                                            // The parent prefix is one label shorter, and it is
                                            // empty for the first level.
                                            ComparableArray parentKey = new ComparableArray(path.subList(1, i));
                                            if (nextPathIndex.containsKey(parentKey)) {
                                                index = nextPathIndex.get(parentKey);
                                                nextPathIndex.put(parentKey, index+1);
                                            } else {
                                                // The first child seen under a prefix gets 1 and the
                                                // counter moves to 2; for example, first seen A gets
                                                // 1, then C gets 2, then A's first child X gets 1.
                                                index = 1;
                                                nextPathIndex.put(parentKey, index+1);
                                            }
                                            // Siblings with the same label share one key, so they
                                            // get the same number.
                                            pathIndex.put(key, index);
                                        }

                                        array[i-1] = Integer.toString(index);
                                    }

                                    writer.writeCell(array);

                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // Cell delimiter
                                    writer.nextColumn(true);
                                }
                            }
                        }

                        if ((Boolean) properties.getProperty("includeIndentLevel").getValue()) {
                            try {
                                // This writes the node's absolute level from the model, not the
                                // depth relative to the current root used for the display check.
                                writer.writeCell(model.getLevel(node));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                        }

                        if ((Boolean) properties.getProperty("parentChildIndices").getValue()) {
                            try {
                                // The node is numbered before its parent is looked up; a child of
                                // the top root gets 1 with parent 0, and its first written child
                                // gets 2 with parent 1.
                                indices.put(node, nextIndex);
                                nextIndex++;
                                Integer parentIndex = indices.get(model.getParent(node));
                                writer.writeCell(parentIndex != null ? parentIndex : 0);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                            try {
                                // Index just assigned to this node
                                int index = nextIndex - 1;
                                // Writes the number just assigned to this node.
                                writer.writeCell(index);
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                        }

                        if ((Boolean) properties.getProperty("includeColors").getValue()) {
                            try {
                                // The node colour is written as an HTML colour string.
                                writer.writeCell(ColorHelper.getHTMLColor(model.getColor(node).getNativeColor()));
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                        }

                        if ((Boolean) properties.getProperty("includeSizes").getValue()) {
                            try {
                                // Size is the node's share of its parent's total; 30 under a
                                // parent summing to 120 gives 0.25.
                                double v = model.getSize(node) / model.getSumSize(model.getParent(node));
                                if (Double.isNaN(v) || Double.isInfinite(v)) {
                                    // A zero parent total gives NaN or infinity, and a null cell
                                    // is written instead.
                                    writer.writeCell(null);
                                } else {
                                    writer.writeCell(v);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                        }

                        if ((Boolean) properties.getProperty("includeShapes").getValue()) {
                            try {
                                Shape shape = model.getShape(node);
                                // A node without a shape gets no value, but the finally block
                                // still writes its delimiter.
                                if (shape != null) {
                                    // The shape is converted to a JTS geometry through an AWT
                                    // shape adapter and written as WKT text.
                                    Geometry geometry = ShapeReader.read(new ShapeShape(shape), 0d, new GeometryFactory());
                                    WKTWriter wkt = new WKTWriter();
                                    String value= wkt.write(geometry);
                                    writer.writeCell(value);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // Cell delimiter
                                writer.nextColumn(true);
                            }
                        }

                        for (int column = 0; column < model.getColumnCount(); column++) {
                            try {
                                TreeMapField<Object, Object> treeMapField = model.getTreeMapField(column);
                                Object value;
                                // With formatValues on, the value is the string formatted by the
                                // field's settings; otherwise a leaf gives its raw value and a
                                // branch gives the aggregate of its field.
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
                                // Cell delimiter
                                writer.nextColumn(column < model.getColumnCount() - 1);
                            }
                        }
                        // Ends the node's row once the last model column is written.
                        writer.nextRow();
                    }
                }
            }
        }
        // writeTable closes the writer itself, so a caller must not write to it afterwards.
        writer.close();
    }

    /**
     * A String array that hashes and compares by content, so label paths built separately can be
     * used as HashMap keys.
     */
    private static class ComparableArray
    {
        String[] array;

        private ComparableArray(List<String> list) {
            // Copies the list into a new array, so the key holds its own copy of the labels.
            this.array = list.toArray(new String[list.size()]);
        }

        private ComparableArray(String[] array) {
            // Keeps the given array as it is.
            this.array = array;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ComparableArray that = (ComparableArray) o;

            // Keys are equal when their arrays match element by element, which agrees with the
            // Arrays.hashCode used below.
            if (!Arrays.equals(array, that.array)) {
                return false;
            }

            return true;
        }

        @Override
        public int hashCode() {
            return Arrays.hashCode(array);
        }
    }

}
