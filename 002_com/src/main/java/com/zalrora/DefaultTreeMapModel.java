/*
 * Builds, lays out and colours a treemap over the rows of a data frame on one daemon worker
 * thread, and answers the view's questions about nodes, fields, values and colour maps. Changes to
 * settings, data, filters, colour maps and zoom all go through schedule. Under the model's lock,
 * schedule ORs the wanted steps into four pending flags, marks the running Task superseded and
 * submits a new one. A task takes the flags, then builds a Tree when needed, relabels it, lays it
 * out and colours it. It then publishes a new tree and hands the event to a second notifier
 * thread. Per-column caches of ranges, aggregates and colour maps share the model's monitor, and
 * the tree and zoom fields are volatile for lock-free readers.
 */
package com.zalrora;

import com.daltevex.colormap.ColorMap;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.MutableColorMap;
import com.daltevex.common.geom.Dimension;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.Property;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.common.selection.MutableSelection;
import com.daltevex.common.selection.MutableSingleSelection;
import com.daltevex.common.selection.SimpleSelection;
import com.daltevex.common.selection.SimpleSingleSelection;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.format.CPFormat;
import com.daltevex.geom.PathIterator;
import com.daltevex.geom.Point;
import com.daltevex.geom.Rectangle2D;
import com.daltevex.geom.Shape;
import com.daltevex.igraphics.CPColor;
import com.daltevex.igraphics.CPImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.DataFrameEvent;
import com.daltevex.molap.dataframe.DataFrameListener;

import java.time.temporal.Temporal;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Function;

/**
 * The treemap model over a data frame. A worker thread builds the tree (a root, one level of groups
 * per group-by field, one leaf per row), lays it out in the settings' dimension and colours it;
 * each change of the settings, the data frame or the current root schedules the needed steps, and
 * the listeners hear of them when they are done.
 *
 * @param <N>      node type
 * @param <Row>    row type
 * @param <Column> column type
 * @param <Color>  color type
 * @param <Font>   font type
 */
public class DefaultTreeMapModel<N extends AbstractTreeMapNode<N, Row, Column, Color, Font>, Row, Column, Color, Font> implements TreeMapModel<N, Row, Column, Color, Font> {
    /**
     * Property names whose change needs a new tree. The settings listener calls schedule with one
     * flag per set, so a name in none of the four sets schedules nothing. Each rebuild also lays
     * out, because run lays out whenever it rebuilds, and every task recolours.
     */
    private static final Set<String> GROUP_BY_KEYS = Set.of("groupByVariables");
    /**
     * These names are read by computeWeights, layout or nest. The two hide flags are here because
     * they decide whether filtered or found leaves weigh 0.
     */
    private static final Set<String> LAYOUT_KEYS = Set.of("sizeVariable", "dimension", "hideFilterResults", "hideSearchResults",
            "algorithm", "aggregation", "scale", "nesting", "nestingAmount", "ordering", "orderingDirection",
            "orderingHorizontalVanishingPoint", "orderingVerticalVanishingPoint", "labeling", "headerFont", "overrideDefaults");
    // the height variable and maximum height only draw in 3D, which redraws on the event after the colours
    private static final Set<String> COLOR_KEYS = Set.of("colorVariable", "colormap", "heightVariable", "maximumHeight");
    /**
     * label() sets labels anew only when the same task does not rebuild, as build already labels
     * every node it makes.
     */
    private static final Set<String> LABEL_KEYS = Set.of("labelVariables", "format");

    /**
     * Not final: setDataFrame swaps it and moves the listener. The data methods below read it
     * without the lock.
     */
    private DataFrame<Row, Column, ?> dataFrame;
    private final ColorMapFactory<Color> colorMapFactory;
    private final TreeMapSettings<N, Column, Color, Font> settings;
    private final CPColor<Color> defaultColor;

    /**
     * One field object per column key, made on first request under the model's lock and kept from
     * then on, so repeated lookups of a column give the same object.
     */
    private final Map<Column, TreeMapField<N, Column>> fields = new HashMap<>();
    /**
     * Per column, {min, max} of its finite numbers, with both entries null when there are none.
     * getNumericRange fills it lazily and clearColumnCaches empties it.
     */
    private final Map<Column, Double[]> numericRanges = new HashMap<>();
    /**
     * clearColumnCaches does not empty the three colour-map caches, so a numeric map keeps the
     * range its column had when the map was first asked for.
     */
    private final Map<Column, MutableColorMap<Color>> predefinedColorMaps = new HashMap<>();
    private final Map<Column, MutableColorMap<Color>> customColorMaps = new HashMap<>();
    private final Map<Column, MutableColorMap<Color>> categoricalColorMaps = new HashMap<>();
    /**
     * Per column, the group values of one tree, tagged with that tree's root. Emptied when a task
     * starts and when the data changes.
     */
    private final Map<Column, Aggregates> aggregates = new HashMap<>();
    // the sums of the children's sizes, asked for each row of the tree table; cleared by each layout
    private final Map<N, Double> sumSizes = new java.util.concurrent.ConcurrentHashMap<>();

    /**
     * Volatile because publish writes both fields on the worker thread and setCurrentRoot writes
     * currentRoot on the caller's, while readers take no lock. Each reader copies tree once, so
     * the root and leaves it uses come from one tree.
     */
    private volatile Tree tree;
    private volatile N currentRoot;

    private final MutableSingleSelection<N> probing = new SimpleSingleSelection<>();
    private final SimpleSelection<N> selection = new SimpleSelection<>();
    private final SimpleSelection<N> highlighting = new SimpleSelection<>();
    /**
     * Both filters get getLeaves, which reads the tree field at each call and so reaches the
     * leaves of the tree published last.
     */
    private final NodeFilter<N> filter = new NodeFilter<>(this::getLeaves);
    private final NodeFilter<N> search = new NodeFilter<>(this::getLeaves);

    /**
     * Copy-on-write, so the notifier thread and the data-frame listener iterate a snapshot while
     * listeners are added or removed.
     */
    private final List<TreeMapListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * 100 means idle. Each task sets it to 0 when it starts and raises it through the build (up to
     * 30), layout (30 to 90) and colours (95). It sets 100 again in its finally.
     */
    private final SimpleProperty<Integer> progress = new SimpleProperty<>(100);
    /**
     * One thread, so tasks run one at a time in the order schedule submits them. A later task
     * therefore starts only after the earlier one has returned. Daemon, so it does not keep the
     * JVM alive.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TreeMap worker");
        thread.setDaemon(true);
        return thread;
    });
    // Listeners hear of a finished task on this thread, after the task's future is done, so a listener
    // may wait for the event thread while the event thread waits for the worker.
    private final ExecutorService notifier = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "TreeMap events");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * The last task and its future, read and written under the model's lock. waitUntilReady
     * compares futures to learn whether a newer task came.
     */
    private Task worker;
    private Future<?> workerFuture;
    /**
     * Steps asked for and not yet taken by a task. schedule ORs new ones in, run takes and clears
     * them, and a superseded run ORs its own back.
     */
    private boolean pendingGroupBy;
    private boolean pendingLayout;
    private boolean pendingColors;
    private boolean pendingLabels;

    /**
     * Any change drops the cached ranges and aggregates and asks for all four steps. Only a
     * structure change reselects fields that no longer name a column and tells listeners the table
     * changed, on the thread that fired the event.
     */
    private final DataFrameListener<Row, Column> dataFrameListener = new DataFrameListener<Row, Column>() {
        @Override
        public void dataFrameChanged(DataFrameEvent<Row, Column> event) {
            clearColumnCaches();
            if (event.isStructureChanged()) {
                chooseDefaultFields();
                for (TreeMapListener listener : listeners) {
                    listener.tableModelChanged();
                }
            }
            schedule(true, true, true, true);
        }
    };

    /**
     * Creates the model and starts building the tree.
     *
     * @param imageFactory not used by the model
     */
    public DefaultTreeMapModel(DataFrame<Row, Column, ?> dataFrame, CPFactory<?, Font, ?, Color> cpFactory, ColorMapFactory<Color> colorMapFactory, CPImageFactory imageFactory) {
        this.colorMapFactory = colorMapFactory;
        this.settings = new TreeMapSettings<>(cpFactory, cpFactory);
        // The grey given to every node when no colour field is current, and returned for any node
        // whose colour is null.
        this.defaultColor = cpFactory.createColor(160, 160, 160);
        // Turns a setting's name into steps. Changing dimension gives schedule(false, true, false,
        // false), and changing colormap gives schedule(false, false, true, false).
        settings.getProperties().addPropertiesListener(new PropertiesListener<Object>() {
            @Override
            public void propertyChanged(Object name, PropertyEvent<?> event) {
                String key = name.toString();
                schedule(GROUP_BY_KEYS.contains(key), LAYOUT_KEYS.contains(key), COLOR_KEYS.contains(key), LABEL_KEYS.contains(key));
            }
        });
        // A filter or search change moves the layout only when its results are hidden, since only
        // then does computeWeights give those leaves weight 0. The source is compared by identity,
        // so any source other than filter is treated as the search.
        FilterListener<N> hideListener = new FilterListener<N>() {
            @Override
            public void filterChanged(FilterEvent<N> event) {
                if (event.getSource() == filter ? settings.isHideFilterResults() : settings.isHideSearchResults()) {
                    schedule(false, true, false, false);
                }
            }
        };
        filter.addFilterListener(hideListener);
        search.addFilterListener(hideListener);
        // Done last, so the settings and filter listeners exist before the first task is
        // scheduled.
        setDataFrame(dataFrame);
    }

    /**
     * Replaces the data frame and rebuilds the tree.
     */
    public void setDataFrame(DataFrame<Row, Column, ?> dataFrame) {
        // Detaching from the old frame stops its events from scheduling work. The new frame must
        // not be null, as the next lines call it.
        if (this.dataFrame != null) {
            this.dataFrame.removeDataFrameListener(dataFrameListener);
        }
        this.dataFrame = dataFrame;
        dataFrame.addDataFrameListener(dataFrameListener);
        clearColumnCaches();
        chooseDefaultFields();
        // Listeners hear of the new table synchronously on the caller's thread, before the
        // rebuild. Task events come later, from the notifier thread.
        for (TreeMapListener listener : listeners) {
            listener.tableModelChanged();
        }
        schedule(true, true, true, true);
    }

    /**
     * Synchronized because getNumericRange and getAggregateValue fill these maps under the same
     * monitor, possibly from the worker thread.
     */
    private synchronized void clearColumnCaches() {
        numericRanges.clear();
        aggregates.clear();
    }

    /**
     * Chooses the variables the settings have none (valid) for: the first numeric column for the
     * size, the second (or first) for the colour, the first non-numeric column with unique values
     * (else the first non-numeric, else the first column) for the labels, all the columns for the
     * tooltip; none for the height. Labels or tooltip holding a column that is gone count as none.
     */
    private void chooseDefaultFields() {
        // One pass sorts the columns into numeric ones and a label candidate. The candidate is the
        // first non-numeric column, replaced by a later one only if that one has unique values and
        // the current one lacks them. With Name (repeated), Code (unique) and City (unique), Code
        // wins.
        List<TreeMapField<N, Column>> numeric = new ArrayList<>();
        TreeMapField<N, Column> label = null;
        for (int c = 0; c < getColumnCount(); c++) {
            TreeMapField<N, Column> field = getTreeMapField(c);
            if (isNumericType(field)) {
                numeric.add(field);
            } else if (label == null || !label.isEveryValueUnique() && field.isEveryValueUnique()) {
                label = field;
            }
        }
        // Each variable is reset only when its current choice is not a current column, so earlier
        // choices survive data changes. With numeric columns A and B, the size becomes A and the
        // colour B; with A alone, both are A.
        if (!isCurrent(settings.getSizeTreeMapField()) && !numeric.isEmpty()) {
            settings.getSizeVariableSelection().setSelected(numeric.get(0));
        }
        if (!isCurrent(settings.getColorTreeMapField()) && !numeric.isEmpty()) {
            settings.getColorVariableSelection().setSelected(numeric.get(numeric.size() > 1 ? 1 : 0));
        }
        // Height has no default: an invalid height becomes none.
        if (!isCurrent(settings.getHeightTreeMapField())) {
            settings.getHeightVariableSelection().setSelected(null);
        }
        // Needs at least one column, because the fallback is column 0.
        if (!isCurrent(settings.getLabelVariablesSelection()) && getColumnCount() > 0) {
            settings.getLabelVariablesSelection().setSelectedIterable(Collections.singletonList(label != null ? label : getTreeMapField(0)));
        }
        // The tooltip default takes every column, numeric ones included.
        if (!isCurrent(settings.getTooltipVariablesSelection())) {
            List<TreeMapField<N, Column>> all = new ArrayList<>();
            for (int c = 0; c < getColumnCount(); c++) {
                all.add(getTreeMapField(c));
            }
            settings.getTooltipVariablesSelection().setSelectedIterable(all);
        }
    }

    /**
     * A field is current when it exists, is valid and its column key still has an address in the
     * frame; a negative address means the column is gone. Build, labels, weights and colours skip
     * fields that fail this test.
     */
    private boolean isCurrent(TreeMapField<?, ?> field) {
        return field != null && field.isValid() && dataFrame.getColumnAddress(castColumn(field.getIndex())) >= 0;
    }

    /**
     * Returns whether the selection holds a field and every field it holds is a current column.
     */
    private boolean isCurrent(MutableSelection<TreeMapField> fields) {
        for (TreeMapField field : fields) {
            if (!isCurrent(field)) {
                return false;
            }
        }
        return fields.isActive();
    }

    /**
     * Erasure leaves this cast unchecked at run time, so a key of the wrong type fails only where
     * it is used.
     */
    @SuppressWarnings("unchecked")
    private Column castColumn(Object column) {
        return (Column) column;
    }

    // Data

    @Override
    public DataFrame<Row, Column, ?> getDataFrame() {
        return dataFrame;
    }

    @Override
    public int getRowCount() {
        return dataFrame.getRowCount();
    }

    @Override
    public int getColumnCount() {
        return dataFrame.getColumnCount();
    }

    @Override
    public String getColumnName(int column) {
        // The position is turned into a column key first, because the data frame answers by key.
        return dataFrame.getColumnName(dataFrame.getColumnKey(column));
    }

    @Override
    public Class<?> getColumnClass(int column) {
        return dataFrame.getColumnClass(dataFrame.getColumnKey(column));
    }

    @Override
    public Class<?> getColumnClass(Column column) {
        return dataFrame.getColumnClass(column);
    }

    @Override
    public TreeMapSettings<N, Column, Color, Font> getSettings() {
        return settings;
    }

    @Override
    public TreeMapField<N, Column> getTreeMapField(int column) {
        return getTreeMapField(dataFrame.getColumnKey(column));
    }

    @Override
    public synchronized TreeMapField<N, Column> getTreeMapField(Column column) {
        return fields.computeIfAbsent(column, c -> new DefaultTreeMapField<>(this, c));
    }

    @Override
    public boolean isNumericType(TreeMapField<?, Column> field) {
        // Numeric means a valid field whose type is Number or a subclass of it. A null or invalid
        // field is neither numeric nor temporal.
        return field != null && field.isValid() && Number.class.isAssignableFrom(field.getType());
    }

    @Override
    public boolean isTemporalType(TreeMapField<?, Column> field) {
        if (field == null || !field.isValid()) {
            return false;
        }
        Class<?> type = field.getType();
        return Date.class.isAssignableFrom(type) || Calendar.class.isAssignableFrom(type) || Temporal.class.isAssignableFrom(type);
    }

    @Override
    public Double getNumericMin(TreeMapField<?, Column> field) {
        // Null for a non-numeric field, and also for a numeric column that holds no finite number.
        return isNumericType(field) ? getNumericRange(field.getIndex())[0] : null;
    }

    @Override
    public Double getNumericMax(TreeMapField<?, Column> field) {
        return isNumericType(field) ? getNumericRange(field.getIndex())[1] : null;
    }

    /**
     * One scan of all rows under the model's lock, so other synchronized calls wait for it.
     * Non-numbers, NaN and infinities are skipped: values 3, NaN, -1 and "x" give {-1.0, 3.0}, and
     * no finite value gives {null, null}. The result stays cached until clearColumnCaches.
     */
    private synchronized Double[] getNumericRange(Column column) {
        return numericRanges.computeIfAbsent(column, c -> {
            Double min = null;
            Double max = null;
            for (Row row : dataFrame.rows()) {
                Object value = dataFrame.getValueAt(row, c);
                if (value instanceof Number && Double.isFinite(((Number) value).doubleValue())) {
                    double v = ((Number) value).doubleValue();
                    min = min == null ? v : Math.min(min, v);
                    max = max == null ? v : Math.max(max, v);
                }
            }
            return new Double[]{min, max};
        });
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getGroupByTreeMapFields() {
        return listFields(true, false);
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getSizeTreeMapFields() {
        return listFields(true, true);
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getColorTreeMapFields() {
        return listFields(true, false);
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getHeightTreeMapFields() {
        return listFields(true, true);
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getLabelsTreeMapFields() {
        return listFields(false, false);
    }

    @Override
    public Iterable<TreeMapField<N, Column>> getTooltipTreeMapFields() {
        return listFields(false, false);
    }

    /**
     * The first flag puts a none field at the front, and the second keeps only numeric columns.
     * Group-by and colour get none plus every column, and size and height get none plus the
     * numeric columns. Labels and tooltip get every column without none.
     */
    private List<TreeMapField<N, Column>> listFields(boolean none, boolean numericOnly) {
        List<TreeMapField<N, Column>> list = new ArrayList<>();
        if (none) {
            list.add(new NoTreeMapField<>());
        }
        for (int c = 0; c < getColumnCount(); c++) {
            TreeMapField<N, Column> field = getTreeMapField(c);
            if (!numericOnly || isNumericType(field)) {
                list.add(field);
            }
        }
        return list;
    }

    // Colour maps

    @Override
    public synchronized MutableColorMap<Color> getPredefinedColorMap(Column column) {
        // Created once per column with the range the column has at that moment, and hooked so that
        // edits to it recolour the tree.
        return predefinedColorMaps.computeIfAbsent(column, c -> {
            Double[] range = getColorRange(c);
            return listen(colorMapFactory.createPredefinedColorMap(range[0], range[1]));
        });
    }

    @Override
    public synchronized MutableColorMap<Color> getCustomColorMap(Column column) {
        return customColorMaps.computeIfAbsent(column, c -> {
            Double[] range = getColorRange(c);
            return listen(colorMapFactory.createCustomColorMap(range[0], range[1]));
        });
    }

    @Override
    public synchronized MutableColorMap<Color> getCategoricalColorMap(Column column) {
        // Categorical maps take no range.
        return categoricalColorMaps.computeIfAbsent(column, c -> listen(colorMapFactory.createCategoricalColorMap()));
    }

    /**
     * Returns the range of the values of a column a numeric colour map starts with (0 to 1 without values).
     */
    private Double[] getColorRange(Column column) {
        // The min is null only when the column has no finite number, and then the max is null too,
        // hence the 0 to 1 fallback.
        Double[] range = getNumericRange(column);
        return range[0] != null ? range : new Double[]{0.0, 1.0};
    }

    /**
     * Any change to a map the model created schedules a recolour and nothing else.
     */
    private MutableColorMap<Color> listen(MutableColorMap<Color> colorMap) {
        colorMap.addColorMapListener(event -> schedule(false, false, true, false));
        return colorMap;
    }

    /**
     * Returns the colour map of a field: the one of its settings, else the predefined one of a
     * numeric field and the categorical one of another.
     */
    private ColorMap<Color> getColorMap(TreeMapField<N, Column> field) {
        // The settings' map for the field wins. A field without one falls back by its type.
        ColorMap<Color> colorMap = settings.getFieldSettings(field).getColorMap();
        if (colorMap != null) {
            return colorMap;
        }
        return isNumericType(field) ? getPredefinedColorMap(field.getIndex()) : getCategoricalColorMap(field.getIndex());
    }

    // Tree

    /**
     * The current tree: its root, its leaves by row, its group-by fields and, for each group node,
     * the values on its path (to find the same group in the next tree).
     */
    private final class Tree {
        /**
         * groupBy is kept, so labels, nesting and getGroupByField follow the fields this tree was
         * built with even after the settings change. groups maps each group's path of values from
         * the root, such as [EU, FR], to that group. leaves keeps the rows in frame order.
         */
        final N root;
        final TreeMapField<N, Column>[] groupBy;
        final Map<Row, N> leaves = new LinkedHashMap<>();
        final Map<List<Object>, N> groups = new HashMap<>();

        Tree(N root, TreeMapField<N, Column>[] groupBy) {
            this.root = root;
            this.groupBy = groupBy;
        }
    }

    @Override
    public N getRoot() {
        Tree t = tree;
        return t != null ? t.root : null;
    }

    @Override
    public N getCurrentRoot() {
        return currentRoot;
    }

    @Override
    public void setCurrentRoot(N node) {
        // Null zooms back out to the root. Choosing the node that is already current does nothing.
        // Any other node only asks for a layout, which lays out the whole tree and then this
        // subtree in the full bounds.
        N newRoot = node != null ? node : getRoot();
        if (newRoot != currentRoot) {
            currentRoot = newRoot;
            schedule(false, true, false, false);
        }
    }

    @Override
    public boolean isRoot(N node) {
        // True for any node without a parent, not only the root of the current tree.
        return node != null && node.getParent() == null;
    }

    @Override
    public N getParent(N node) {
        return node.getParent();
    }

    @Override
    public Iterable<N> getChildren(N node) {
        return node.getChildren();
    }

    @Override
    public boolean hasNoChildren(N node) {
        return node.hasNoChildren();
    }

    @Override
    public int getLevel(N node) {
        return node.getLevel();
    }

    /**
     * Depth-first with a stack, pushing children last-first so they pop in their own order. For a
     * root with A (a1, a2) and B, the list is root, A, a1, a2, B, parents before descendants.
     * computeWeights relies on that order by walking the list backwards. Each call returns a fresh
     * list.
     */
    @Override
    public Iterable<N> preorderEnumeration(N node) {
        List<N> list = new ArrayList<>();
        ArrayDeque<N> stack = new ArrayDeque<>();
        stack.push(node);
        while (!stack.isEmpty()) {
            N n = stack.pop();
            list.add(n);
            List<N> children = n.getChildren();
            for (int i = children.size() - 1; i >= 0; i--) {
                stack.push(children.get(i));
            }
        }
        return list;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> Iterable<T> breadthFirstIterator(T node) {
        List<N> list = new ArrayList<>();
        list.add((N) node);
        for (int i = 0; i < list.size(); i++) {
            list.addAll(list.get(i).getChildren());
        }
        return (List<T>) list;
    }

    /**
     * Descends from the current root into the first child whose shape holds the point, and stops
     * at a node where no child does. Returns null before any layout or when the point lies outside
     * the current root. The result can be a group if the point falls in its margin or header.
     */
    @Override
    public N getNode(Point point) {
        N node = currentRoot;
        if (node == null || node.getShape() == null || !node.getShape().contains(point)) {
            return null;
        }
        boolean found = true;
        while (found) {
            found = false;
            for (N child : node.getChildren()) {
                if (child.getShape() != null && child.getShape().contains(point)) {
                    node = child;
                    found = true;
                    break;
                }
            }
        }
        return node;
    }

    /**
     * Returns the leaf of a row in the current tree, or null.
     */
    N getLeaf(Row row) {
        Tree t = tree;
        return t != null ? t.leaves.get(row) : null;
    }

    /**
     * The field is read once, so all the leaves come from one tree even if publish swaps it
     * meanwhile.
     */
    private Iterable<N> getLeaves() {
        Tree t = tree;
        return t != null ? t.leaves.values() : Collections.<N>emptyList();
    }

    NodeFilter<N> getNodeFilter() {
        return filter;
    }

    // Nodes

    @Override
    public String getLabelName(N node) {
        return node.getLabelName();
    }

    @Override
    public double getSize(N node) {
        return node.getSize();
    }

    /**
     * A leaf has no children and gets 0. The sum stays cached until the next layout clears the
     * map, so a call made during a layout may see sizes from before it.
     */
    @Override
    public double getSumSize(N node) {
        return sumSizes.computeIfAbsent(node, n -> {
            double sum = 0;
            for (N child : n.getChildren()) {
                sum += child.getSize();
            }
            return sum;
        });
    }

    @Override
    public CPColor<Color> getColor(N node) {
        CPColor<Color> color = node.getColor();
        return color != null ? color : defaultColor;
    }

    @Override
    public Shape getShape(N node) {
        return node.getShape();
    }

    @Override
    public Shape getNestedShape(N node) {
        // A node without a nested shape, such as a leaf, answers with its own shape.
        return node.getNestedShape() != null ? node.getNestedShape() : node.getShape();
    }

    @Override
    public Rectangle2D getBounds(N node) {
        return node.getShape() != null ? node.getShape().getBounds2D() : null;
    }

    @Override
    public Object getValueAt(N node, Column column) {
        // Groups have no row and give null; getAggregateValue gives their aggregated value.
        return node.getRow() != null ? dataFrame.getValueAt(node.getRow(), column) : null;
    }

    @Override
    public Object getValueAt(N node, int column) {
        return getValueAt(node, dataFrame.getColumnKey(column));
    }

    /**
     * The aggregated values of a field for the group nodes of one tree.
     */
    private final class Aggregates {
        /**
         * root tells which tree the values belong to, because nodes of an older tree can still be
         * asked about.
         */
        final N root;
        final Map<N, Object> values = new HashMap<>();

        Aggregates(N root) {
            this.root = root;
        }
    }

    @Override
    public Object getAggregateValue(N node, TreeMapField<?, Column> field) {
        // Leaves answer with their row's value straight away. For a group, the top of its own tree
        // is found by walking up. The cached values for the field's column are used only if they
        // were made for that same top; otherwise the whole tree is aggregated again under the
        // lock. Asking alternately about two trees therefore recomputes each time.
        if (field == null || !field.isValid()) {
            return null;
        }
        if (node.getRow() != null) {
            return dataFrame.getValueAt(node.getRow(), field.getIndex());
        }
        N top = node;
        while (top.getParent() != null) {
            top = top.getParent();
        }
        synchronized (this) {
            Aggregates values = aggregates.get(field.getIndex());
            if (values == null || values.root != top) {
                values = computeAggregates(top, field);
                aggregates.put(field.getIndex(), values);
            }
            return values.values.get(node);
        }
    }

    /**
     * Aggregates the values of the field over the leaves of each group node of the tree: numeric
     * values with the field's aggregation (weighted by the leaves' weights when it asks for it),
     * other values to the value all the leaves share, else null.
     */
    private Aggregates computeAggregates(N top, TreeMapField<?, Column> field) {
        // For each group, the values and weights of all leaves below it are gathered, so each leaf
        // is visited once per ancestor group. Groups with no children are skipped, get no entry
        // and answer null.
        Aggregates result = new Aggregates(top);
        Aggregation aggregation = settings.getFieldSettings(field).getAggregation();
        boolean numeric = isNumericType(field);
        for (N node : preorderEnumeration(top)) {
            if (node.hasNoChildren()) {
                continue;
            }
            List<Object> values = new ArrayList<>();
            List<Double> weights = new ArrayList<>();
            for (N leaf : preorderEnumeration(node)) {
                if (leaf.getRow() != null) {
                    values.add(dataFrame.getValueAt(leaf.getRow(), field.getIndex()));
                    weights.add(leaf.getWeight());
                }
            }
            result.values.put(node, numeric ? aggregate(aggregation, values, weights) : commonValue(values));
        }
        return result;
    }

    /**
     * No aggregation gives null. Only finite numbers count, each paired with its leaf's weight.
     * For size-weighted aggregations, each number becomes number × weight / total weight: 10 and
     * 20 with weights 1 and 3 give 2.5 and 15, which sum to the weighted mean 17.5. With a total
     * weight of 0, each number is divided by the count instead: 10 and 20 become 5 and 10.
     */
    private static Double aggregate(Aggregation aggregation, List<Object> values, List<Double> weights) {
        if (aggregation == null) {
            return null;
        }
        double[] numbers = new double[values.size()];
        double[] numberWeights = new double[values.size()];
        double total = 0;
        int count = 0;
        for (int i = 0; i < values.size(); i++) {
            Object value = values.get(i);
            if (value instanceof Number && Double.isFinite(((Number) value).doubleValue())) {
                numbers[count] = ((Number) value).doubleValue();
                numberWeights[count] = weights.get(i);
                total += weights.get(i);
                count++;
            }
        }
        numbers = Arrays.copyOf(numbers, count);
        if (aggregation.requestSizeWeightValues()) {
            for (int i = 0; i < count; i++) {
                numbers[i] = total > 0 ? numbers[i] * numberWeights[i] / total : numbers[i] / count;
            }
        }
        return aggregation.aggregate(numbers);
    }

    /**
     * Objects.equals lets nulls match. [FR, FR] gives FR, [FR, DE] gives null, and an empty list
     * gives null.
     */
    private static Object commonValue(List<Object> values) {
        Object common = values.isEmpty() ? null : values.get(0);
        for (Object value : values) {
            if (!Objects.equals(common, value)) {
                return null;
            }
        }
        return common;
    }

    @Override
    public String getStringValue(N node, TreeMapField<?, Column> field, TreeMapFieldSettings<Color, Font> fieldSettings) {
        return format(getAggregateValue(node, field), fieldSettings.getFormat());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String format(Object value, CPFormat format) {
        if (value == null) {
            return "";
        }
        if (value.getClass().isArray()) {
            return Arrays.deepToString(new Object[]{value}).replaceAll("^\\[|\\]$", "");
        }
        // A format that throws on this value is skipped, and toString is used instead.
        if (format != null) {
            try {
                return format.format(value);
            } catch (RuntimeException e) {
                // a format for another type: fall back to the plain text
            }
        }
        return value.toString();
    }

    @Override
    public TreeMapField<N, Column> getGroupByField(N node) {
        // The root (level 0) and leaves answer none; a group at level L was made by groupBy[L -
        // 1]. With group-by Region then Country, level-1 groups answer Region and level-2 groups
        // answer Country.
        Tree t = tree;
        if (t == null || node.hasNoChildren() || node.getLevel() == 0 || node.getLevel() > t.groupBy.length) {
            return new NoTreeMapField<>();
        }
        return t.groupBy[node.getLevel() - 1];
    }

    // Interaction

    @Override
    public MutableSingleSelection<N> getProbing() {
        return probing;
    }

    @Override
    public MutableSelection<N> getSelection() {
        return selection;
    }

    @Override
    public MutableSelection<N> getHighlighting() {
        return highlighting;
    }

    @Override
    public MutableFilter<N> getFilter() {
        return filter;
    }

    @Override
    public MutableFilter<N> getSearch() {
        return search;
    }

    // Listeners and worker

    @Override
    public void addListener(TreeMapListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(TreeMapListener listener) {
        listeners.remove(listener);
    }

    @Override
    public synchronized TreeMapWorker getWorker() {
        return worker;
    }

    @Override
    public synchronized Future<?> getWorkerFuture() {
        return workerFuture;
    }

    @Override
    public Property<Integer> progressProperty() {
        return progress;
    }

    /**
     * Loops because schedule may replace the future during the wait. Returns when there is no
     * task, when the awaited future is still the latest, or on interrupt after restoring the flag.
     * A superseded task returns normally, so the loop moves on to its successor. Listeners may
     * still be waiting for their event when this returns.
     */
    @Override
    public void waitUntilReady() {
        while (true) {
            Future<?> future = getWorkerFuture();
            if (future == null) {
                return;
            }
            try {
                future.get();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            } catch (ExecutionException | CancellationException e) {
                // the task failed or was dropped: wait for the next one, if any
            }
            synchronized (this) {
                if (future == workerFuture) {
                    return;
                }
            }
        }
    }

    /**
     * Schedules the steps: the running task is stopped and a new one does its steps and these.
     */
    private synchronized void schedule(boolean groupBy, boolean layout, boolean colors, boolean labels) {
        // Each call submits a new task even if one is still queued; the queued one finds itself
        // superseded and returns at once, leaving the flags for the newest. A running task stops
        // at its next check and hands its steps back before the single thread starts the new task,
        // so the new task sees them.
        if (!(groupBy || layout || colors || labels)) {
            return;
        }
        pendingGroupBy |= groupBy;
        pendingLayout |= layout;
        pendingColors |= colors;
        pendingLabels |= labels;
        if (worker != null) {
            worker.superseded = true;
        }
        worker = new Task();
        workerFuture = executor.submit(worker);
    }

    /**
     * The task doing the pending steps on the worker thread.
     */
    private final class Task implements TreeMapWorker, Runnable {
        /**
         * Two ways to stop: cancel() from outside drops the task's steps, while superseded, set by
         * schedule, makes run hand them back to the pending flags.
         */
        private volatile boolean cancelled;
        private volatile boolean superseded;

        @Override
        public void cancel() {
            cancelled = true;
        }

        @Override
        public boolean isCancelled() {
            return cancelled || superseded;
        }

        @Override
        public void setProgress(int value) {
            progress.setValue(value);
        }

        @Override
        public void run() {
            boolean groupBy;
            boolean layout;
            boolean colors;
            boolean labels;
            // Taking and clearing the flags under the lock pairs with schedule, so any step asked
            // for after this point goes to the next task. A rebuild is forced when there is no
            // tree yet.
            synchronized (DefaultTreeMapModel.this) {
                if (superseded) {
                    return;
                }
                groupBy = pendingGroupBy || tree == null;
                layout = pendingLayout;
                colors = pendingColors;
                labels = pendingLabels;
                pendingGroupBy = pendingLayout = pendingColors = pendingLabels = false;
                // Aggregates depend on the settings and on leaf weights, so none carries over into
                // a task.
                aggregates.clear();
            }
            setProgress(0);
            try {
                // Without a rebuild, the published tree itself is relabelled, laid out and
                // recoloured in place.
                Tree newTree = groupBy ? build(this) : tree;
                if (!isCancelled() && labels && !groupBy) {
                    label(newTree, this);
                }
                if (!isCancelled() && (groupBy || layout)) {
                    // A new tree is laid out from its own root, because publish zooms back out.
                    // Otherwise the zoom current at this moment is used.
                    doLayout(newTree, groupBy ? newTree.root : currentRoot, this);
                }
                if (!isCancelled()) {
                    // Colours run in every task, since a rebuild makes new nodes and
                    // computeWeights changes the leaf weights that weighted aggregates use.
                    doColors(newTree.root, this);
                }
                // A stopped task publishes nothing and announces nothing, so a half-built tree is
                // never installed.
                if (isCancelled()) {
                    if (superseded) {
                        synchronized (DefaultTreeMapModel.this) {
                            pendingGroupBy |= groupBy;
                            pendingLayout |= layout;
                            pendingColors |= colors;
                            pendingLabels |= labels;
                        }
                    }
                    return;
                }
                // Publishing happens after the layout and colours, so a new tree is installed
                // already laid out and coloured.
                if (groupBy) {
                    publish(newTree);
                }
                TreeMapEvent event = new TreeMapEvent(DefaultTreeMapModel.this, groupBy, groupBy || layout, true);
                // The listener loop is queued on the notifier thread rather than run here, so a
                // slow listener does not hold up the next task.
                notifier.execute(() -> {
                    for (TreeMapListener listener : listeners) {
                        listener.treeMapChanged(event);
                    }
                });
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw e;
            } finally {
                setProgress(100);
            }
        }
    }

    /**
     * Builds a new tree from the rows: under the root one level of groups per group-by field
     * (groups in the order their first row comes), then the leaves.
     */
    @SuppressWarnings("unchecked")
    private Tree build(TreeMapWorker worker) {
        // Group-by fields that no longer name a column are left out, so the depth equals the
        // number of current ones.
        List<TreeMapField<N, Column>> groupByList = new ArrayList<>();
        for (TreeMapField field : settings.getGroupByTreeMapFields()) {
            if (isCurrent(field)) {
                groupByList.add(field);
            }
        }
        TreeMapField<N, Column>[] groupBy = groupByList.toArray(new TreeMapField[0]);
        Tree newTree = new Tree(createNode(null, null, null, "root"), groupBy);
        TreeMapField<N, Column> labelField = getLabelField();
        // Per parent, the group for each value, matched with equals and hashCode; null values form
        // a group of their own. Rows (EU, FR), (US, NY), (EU, DE) grouped by Region then Country
        // give root → EU (FR, DE) and US (NY). The groups keys are [EU], [EU, FR], [US], [US, NY]
        // and [EU, DE].
        Map<N, Map<Object, N>> groupsByParent = new HashMap<>();
        int count = 0;
        // At least 1, so the progress division cannot divide by zero on an empty frame.
        int rowCount = Math.max(1, dataFrame.getRowCount());
        for (Row row : dataFrame.rows()) {
            N parent = newTree.root;
            List<Object> path = new ArrayList<>();
            for (TreeMapField<N, Column> field : groupBy) {
                Object value = dataFrame.getValueAt(row, field.getIndex());
                path.add(value);
                Map<Object, N> groups = groupsByParent.computeIfAbsent(parent, p -> new HashMap<>());
                N group = groups.get(value);
                if (group == null) {
                    group = createNode(parent, null, value, format(value, settings.getFieldSettings(field).getFormat()));
                    parent.addChild(group);
                    groups.put(value, group);
                    // The path is copied because the same list keeps growing for the next field.
                    newTree.groups.put(new ArrayList<>(path), group);
                }
                parent = group;
            }
            N leaf = createNode(parent, row, null, getLeafLabel(row, labelField));
            parent.addChild(leaf);
            newTree.leaves.put(row, leaf);
            // Every 1000 rows the task checks for a stop and reports progress up to 30: 5000 of
            // 10000 rows give 15. A stopped build returns its partial tree, which run then drops.
            if (++count % 1000 == 0) {
                if (worker.isCancelled()) {
                    return newTree;
                }
                worker.setProgress(count * 30 / rowCount);
            }
        }
        return newTree;
    }

    /**
     * Creates a node.
     *
     * @param parent    the parent, null for the root
     * @param row       the row of a leaf, null for a group
     * @param value     the value of a group
     * @param labelName the label
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected N createNode(N parent, Row row, Object value, String labelName) {
        // Goes through raw types, so the result is unchecked until it is used as an N. A subclass
        // may override this to make other nodes.
        return (N) (AbstractTreeMapNode) new DefaultTreeMapNode((DefaultTreeMapNode) (AbstractTreeMapNode) parent, row, value, labelName);
    }

    /**
     * Returns the first valid label variable, else the first column.
     */
    @SuppressWarnings("unchecked")
    private TreeMapField<N, Column> getLabelField() {
        // With no current label variable, column 0 is used. With no columns at all the result is
        // null, and leaves are then labelled with the empty string.
        for (TreeMapField field : settings.getLabelVariablesSelection()) {
            if (isCurrent(field)) {
                return field;
            }
        }
        return getColumnCount() > 0 ? getTreeMapField(0) : null;
    }

    private String getLeafLabel(Row row, TreeMapField<N, Column> labelField) {
        return labelField != null ? format(dataFrame.getValueAt(row, labelField.getIndex()), settings.getFieldSettings(labelField).getFormat()) : "";
    }

    /**
     * Sets the labels of the nodes of the tree anew.
     */
    private void label(Tree t, TreeMapWorker worker) {
        TreeMapField<N, Column> labelField = getLabelField();
        for (N node : preorderEnumeration(t.root)) {
            if (node.getRow() != null) {
                node.setLabelName(getLeafLabel(node.getRow(), labelField));
            } else if (node.getParent() != null) {
                // A group at level L takes the format of the tree's groupBy[L - 1]. The root has
                // no parent and keeps its label.
                node.setLabelName(format(node.getValue(), settings.getFieldSettings(t.groupBy[node.getLevel() - 1]).getFormat()));
            }
            if (worker.isCancelled()) {
                return;
            }
        }
    }

    /**
     * Installs a new tree: the zoom goes back to the root, and the selection, highlighting, filter
     * and search move to the same groups in the new tree, or to the leaves of the same rows.
     */
    private void publish(Tree newTree) {
        // The new tree replaces the old one before anything is remapped, and the zoom returns to
        // its root.
        Tree oldTree = tree;
        tree = newTree;
        currentRoot = newTree.root;
        if (oldTree != null) {
            // Inverting the old path map gives each old group its path, so it can be looked up
            // among the new tree's groups.
            Map<N, List<Object>> paths = new HashMap<>();
            for (Map.Entry<List<Object>, N> entry : oldTree.groups.entrySet()) {
                paths.put(entry.getValue(), entry.getKey());
            }
            // The old root maps to the new root, and an old group maps to the new group with the
            // same path. Anything else maps to the new leaves of the rows below it that still
            // exist. For example, Region EU selected, then regrouped by Country alone, becomes the
            // leaves of the EU rows.
            Function<N, List<N>> images = node -> {
                N group = node == oldTree.root ? newTree.root : newTree.groups.get(paths.get(node));
                if (group != null) {
                    return Collections.singletonList(group);
                }
                List<N> leaves = new ArrayList<>();
                for (N leaf : preorderEnumeration(node)) {
                    if (leaf.getRow() != null && newTree.leaves.get(leaf.getRow()) != null) {
                        leaves.add(newTree.leaves.get(leaf.getRow()));
                    }
                }
                return leaves;
            };
            // Probing is cleared rather than moved to the new tree.
            probing.clearSelection();
            selection.setSelectedIterable(images(selection, images));
            highlighting.setSelectedIterable(images(highlighting, images));
            filter.remap(images);
            search.remap(images);
        }
    }

    private List<N> images(Iterable<N> nodes, Function<N, List<N>> images) {
        List<N> list = new ArrayList<>();
        for (N node : nodes) {
            list.addAll(images.apply(node));
        }
        return list;
    }

    // Layout

    /**
     * Lays out the tree in the settings' dimension, then the subtree of the current root alone in
     * the same bounds when zoomed in.
     *
     * @return false when cancelled, the nodes then given back their shapes, nested shapes and sizes
     */
    private boolean doLayout(Tree t, N layoutRoot, TreeMapWorker worker) {
        // The bounds start at the origin and take the settings' size.
        Dimension dimension = settings.getDimension();
        Rectangle2D bounds = new Rectangle2D.Double(0, 0, dimension.width, dimension.height);
        computeWeights(t.root);
        // Every node's shape, nested shape and size are kept so a stopped layout can restore them.
        // The weights just computed are not restored.
        List<Object[]> before = new ArrayList<>();
        for (N node : preorderEnumeration(t.root)) {
            before.add(new Object[]{node, node.getShape(), node.getNestedShape(), node.getSize()});
        }
        // The whole tree is laid out first. When zoomed, the zoomed subtree is laid out again over
        // the full bounds so it fills the view. That second pass runs only if the first was not
        // stopped.
        if (layout(t, t.root, bounds, worker) && (layoutRoot == null || layoutRoot == t.root || layout(t, layoutRoot, bounds, worker))) {
            return true;
        }
        for (Object[] node : before) {
            ((N) node[0]).setShape((Shape) node[1]);
            ((N) node[0]).setNestedShape((Shape) node[2]);
            ((N) node[0]).setSize((Double) node[3]);
        }
        return false;
    }

    /**
     * Sets the weights bottom-up: a leaf weighs its size value through the size field's scale (1
     * without size field, 0 when hidden by the filter or the search), a group the size field's
     * aggregation of its children's weights (their sum for the size-weighted or no aggregation).
     */
    private void computeWeights(N root) {
        TreeMapField<N, Column> sizeField = settings.getSizeTreeMapField();
        boolean sized = isCurrent(sizeField);
        TreeMapFieldSettings<Color, Font> sizeSettings = settings.getFieldSettings(sizeField);
        Scale scale = sizeSettings.getScale();
        Aggregation aggregation = sizeSettings.getAggregation();
        boolean hideFiltered = settings.isHideFilterResults();
        boolean hideSearched = settings.isHideSearchResults();
        List<N> nodes = (List<N>) preorderEnumeration(root);
        // Walking the preorder list backwards visits every child before its parent, so each group
        // reads weights that are already set.
        for (int i = nodes.size() - 1; i >= 0; i--) {
            N node = nodes.get(i);
            double weight;
            if (node.hasNoChildren()) {
                // A childless node without a row, such as the root of an empty frame, weighs 0. So
                // do filtered or found leaves whose results are hidden.
                if (node.getRow() == null || hideFiltered && filter.isFiltered(node) || hideSearched && search.isFiltered(node)) {
                    weight = 0;
                } else if (!sized) {
                    weight = 1;
                } else {
                    Object value = dataFrame.getValueAt(node.getRow(), sizeField.getIndex());
                    // A value that is not a number weighs 0 before scaling.
                    weight = value instanceof Number ? ((Number) value).doubleValue() : 0;
                    weight = scale != null ? scale.scale(weight) : weight;
                }
            } else {
                double[] weights = new double[node.getChildren().size()];
                double sum = 0;
                for (int c = 0; c < weights.length; c++) {
                    weights[c] = node.getChildren().get(c).getWeight();
                    sum += weights[c];
                }
                weight = sum;
                // The plain sum stands when there is no aggregation, when it asks for
                // size-weighted values, or when every child weighs 0. An aggregation that returns
                // null also leaves the sum.
                if (aggregation != null && !aggregation.requestSizeWeightValues() && sum > 0) {
                    Double aggregated = aggregation.aggregate(weights);
                    if (aggregated != null) {
                        weight = aggregated;
                    }
                }
            }
            // NaN, infinite and negative weights become 0, so a leaf sized -5 weighs 0 and layout
            // hides it.
            node.setWeight(Double.isFinite(weight) && weight > 0 ? weight : 0);
        }
    }

    /**
     * Lays out the subtree of a node in the bounds, level by level: each group is nested (margins
     * and header of its field's settings), its visible children get sizes adding up to the area of
     * the nested shape, are ordered, and the algorithm of their field's settings places them.
     */
    private boolean layout(Tree t, N top, Rectangle2D bounds, TreeMapWorker worker) {
        // Sizes change in this pass, so cached sums are dropped at its start and again at its end.
        sumSizes.clear();
        // Shapes are kept by node identity, so after the pass a node still holding the same shape
        // object is known to have been placed by nothing.
        Map<N, Shape> previous = new IdentityHashMap<>();
        for (N node : preorderEnumeration(top)) {
            previous.put(node, node.getShape());
        }
        // The top node takes the bounds whole, without nesting, with a size equal to their area.
        top.setShape(bounds);
        top.setSize(area(bounds));
        Set<Algorithm<N, Row, Column, Color, Font>> used = new LinkedHashSet<>();
        ArrayDeque<N> queue = new ArrayDeque<>();
        queue.add(top);
        int done = 0;
        int total = Math.max(1, getRowCount());
        while (!queue.isEmpty()) {
            N node = queue.poll();
            if (node.hasNoChildren()) {
                node.setNestedShape(null);
                continue;
            }
            if (node.getShape() == null) {
                // Not placed yet: its parent's algorithm may place it in finishLayout.
                continue;
            }
            Shape nested = nest(t, node, top);
            node.setNestedShape(nested);
            double area = area(nested);
            double sum = 0;
            List<N> visible = new ArrayList<>();
            // Children of weight 0 are hidden at once and get no share of the area.
            for (N child : node.getChildren()) {
                if (child.getWeight() > 0) {
                    visible.add(child);
                    sum += child.getWeight();
                } else {
                    hide(child, nested);
                }
            }
            if (visible.isEmpty()) {
                continue;
            }
            for (N child : visible) {
                // The shares add up to the nested area: an area of 100 with weights 1 and 3 gives
                // sizes 25 and 75.
                child.setSize(child.getWeight() * area / sum);
            }
            // The settings of the field grouping the children decide their ordering, algorithm and
            // vanishing points.
            TreeMapFieldSettings<Color, Font> childSettings = settings.getFieldSettings(getChildrenField(t, node));
            Ordering ordering = childSettings.getOrdering();
            if (ordering != null) {
                ordering.sort(visible, childSettings.getOrderingDirection());
            }
            Algorithm<N, Row, Column, Color, Font> algorithm = getAlgorithm(childSettings.getAlgorithm(), nested);
            // An algorithm that cannot take the nested shape gets its bounding rectangle instead.
            Shape shape = algorithm.isCompatible(nested) ? nested : nested.getBounds2D();
            used.add(algorithm);
            // The algorithm may place the whole subtree itself. If it reports that it did not, the
            // children are queued and placed level by level here.
            boolean descendantsDone = algorithm.breadthFirstLayout(shape, node, visible.toArray(new MutableTreeMapNode[0]), area,
                    childSettings.getOrderingHorizontalVanishingPoint(), childSettings.getOrderingVerticalVanishingPoint(), worker);
            if (!descendantsDone) {
                queue.addAll(visible);
            }
            done += visible.size();
            if (worker.isCancelled()) {
                return false;
            }
            // Layout progress runs from 30 to 90 as placed nodes over the row count, capped at 90.
            worker.setProgress(30 + Math.min(60, done * 60 / total));
        }
        // Each distinct algorithm used finishes once, in the order it was first used.
        for (Algorithm<N, Row, Column, Color, Font> algorithm : used) {
            algorithm.finishLayout(bounds, this, top);
        }
        // finishLayout may have moved groups: nest them again; hide what no algorithm placed in this pass.
        for (N node : preorderEnumeration(top)) {
            // A node whose shape is unchanged was not placed in this pass and is hidden inside its
            // parent. A moved group with a nested shape and a rectangle is nested again.
            if (node != top && node.getShape() == previous.get(node)) {
                hide(node, node.getParent().getShape());
            } else if (node != top && node.getNestedShape() != null && node.getShape() instanceof Rectangle2D) {
                node.setNestedShape(nest(t, node, top));
            }
        }
        sumSizes.clear();
        return !worker.isCancelled();
    }

    @SuppressWarnings("unchecked")
    private Algorithm<N, Row, Column, Color, Font> getAlgorithm(Algorithm<?, ?, ?, ?, ?> algorithm, Shape shape) {
        // Squarified is used when there is no algorithm, or when it can take neither the shape nor
        // its bounding rectangle.
        if (algorithm == null || !algorithm.isCompatible(shape) && !algorithm.isCompatible(shape.getBounds2D())) {
            return AlgorithmFactory.SQUARIFIED;
        }
        return (Algorithm<N, Row, Column, Color, Font>) algorithm;
    }

    /**
     * Returns the field grouping the children of a node of a tree (the "none" field for leaves).
     */
    private TreeMapField<N, Column> getChildrenField(Tree t, N node) {
        // A node at level L has children grouped by groupBy[L]. With Region then Country, the root
        // gives Region and Region groups give Country. Country groups, whose children are leaves,
        // give none.
        return node.getLevel() < t.groupBy.length ? t.groupBy[node.getLevel()] : new NoTreeMapField<>();
    }

    /**
     * Returns the part of a group's shape its children go in: its rectangle less the margins and
     * the header band of its field's settings (the top node of a layout is not nested).
     */
    private Shape nest(Tree t, N node, N top) {
        // The settings used belong to the field that made the node, which is the children field of
        // its parent.
        Shape shape = node.getShape();
        if (node == top || !(shape instanceof Rectangle2D)) {
            return shape;
        }
        TreeMapFieldSettings<Color, Font> fieldSettings = settings.getFieldSettings(getChildrenField(t, node.getParent()));
        Nesting nesting = fieldSettings.getNesting();
        if (nesting == null) {
            return shape;
        }
        Labeling labeling = fieldSettings.getLabeling();
        // The header band needs both a labeling and a header font, and its height comes from the
        // font's size. A missing nesting amount counts as 0.
        double headerHeight = labeling != null && fieldSettings.getHeaderFont() != null ? labeling.getHeaderHeight(fieldSettings.getHeaderFont().getSize()) : 0;
        Double amount = fieldSettings.getNestingAmount();
        return nesting.nest((Rectangle2D) shape, amount != null ? amount : 0, headerHeight);
    }

    /**
     * Gives a node without weight or place, and its subtree, an empty shape at the corner of a shape (its parent's).
     */
    private void hide(N node, Shape nested) {
        // Each node of the subtree gets size 0 and a zero-size rectangle at the top-left corner of
        // the given shape's bounding box. Nothing of it draws, and it stays inside the parent.
        Rectangle2D corner = nested.getBounds2D();
        for (N n : preorderEnumeration(node)) {
            n.setSize(0);
            n.setShape(new Rectangle2D.Double(corner.getX(), corner.getY(), 0, 0));
            n.setNestedShape(null);
        }
    }

    /**
     * Returns the area of a shape (of its outline, with curves taken as straight segments).
     */
    private static double area(Shape shape) {
        // A rectangle's area is width times height, with a negative side counting as 0.
        if (shape instanceof Rectangle2D) {
            Rectangle2D r = (Rectangle2D) shape;
            return Math.max(0, r.getWidth()) * Math.max(0, r.getHeight());
        }
        // Other shapes use the shoelace sum over the path's points; a cubic counts only its end
        // point, and any other segment returns to the subpath's start. A move closes the previous
        // subpath, and the end closes the last. For the square (0,0) (2,0) (2,2) (0,2) closed, the
        // terms are 0, 4, 4, 0, and 8 / 2 gives 4.
        double area = 0;
        double[] coords = new double[6];
        double startX = 0, startY = 0, lastX = 0, lastY = 0;
        for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(coords);
            double x = lastX, y = lastY;
            switch (type) {
                case PathIterator.SEG_MOVETO:
                    area += lastX * startY - startX * lastY;
                    startX = lastX = coords[0];
                    startY = lastY = coords[1];
                    continue;
                case PathIterator.SEG_LINETO:
                    x = coords[0];
                    y = coords[1];
                    break;
                case PathIterator.SEG_CUBICTO:
                    x = coords[4];
                    y = coords[5];
                    break;
                default:
                    x = startX;
                    y = startY;
                    break;
            }
            area += lastX * y - x * lastY;
            lastX = x;
            lastY = y;
        }
        area += lastX * startY - startX * lastY;
        return Math.abs(area) / 2;
    }

    // Colours

    /**
     * Colours the nodes with the colour map of the colour field (a grey without colour field).
     *
     * @return false when cancelled
     */
    private boolean doColors(N root, TreeMapWorker worker) {
        // With no current colour field, every node gets the grey.
        TreeMapField<N, Column> field = settings.getColorTreeMapField();
        ColorMap<Color> colorMap = isCurrent(field) ? getColorMap(field) : null;
        int count = 0;
        for (N node : preorderEnumeration(root)) {
            // Leaves are coloured by their own value, groups by their aggregated or common value.
            // The first group asked about computes the field's aggregates for the whole tree.
            node.setColor(colorMap != null ? colorMap.getColor(getAggregateValue(node, field)) : defaultColor);
            // The stop is checked only every 1000 nodes.
            if (++count % 1000 == 0 && worker.isCancelled()) {
                return false;
            }
        }
        worker.setProgress(95);
        return true;
    }
}
