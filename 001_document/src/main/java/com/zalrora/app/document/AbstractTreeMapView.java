/*
 * Builds a document view that lays out visualizations of a tree map document in nested docking
 * panels, and keeps window styling, menus and a status line in step with that document.
 * setDocument derives an axis hierarchy from the document's data frame and visual, then asks
 * subclass factory methods for each panel the views property allows. Visualization panels go into
 * an inner docking panel, and side panels go into an outer one that wraps it. The color theme
 * property drives the window's style classes. A timer recomputes the status text after probing,
 * selection or filter events, and close detaches those listeners and disposes the panels.
 */
package com.zalrora.app.document;

import com.daltevex.application.document.AbstractView;
import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.CPMenuBar;
import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.application.window.CPWindow;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.common.command.Command;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.Property;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.properties.PropertyListener;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.common.selection.Selection;
import com.daltevex.common.selection.SelectionEvent;
import com.daltevex.common.selection.SelectionListener;
import com.daltevex.common.selection.SingleSelection;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.crossplatform.CPButton;
import com.daltevex.crossplatform.CPComponent;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.CPHorizontalFlowPanel;
import com.daltevex.docking.AttachAnchor;
import com.daltevex.docking.DockingFactory;
import com.daltevex.docking.DockingPanel;
import com.daltevex.filter.FilterEvent;
import com.daltevex.filter.FilterListener;
import com.daltevex.filter.MutableFilter;
import com.daltevex.high_d.axis.AxisFactory;
import com.daltevex.high_d.axis.group.AxisGroupModel;
import com.daltevex.high_d.axis.hierarchy.DefaultAxisHierarchy;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.igraphics.colortheme.ColorTheme;
import com.daltevex.igraphics.colortheme.DarkColorTheme;
import com.daltevex.igraphics.colortheme.LightColorTheme;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.subset.SubsetDataFrame;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.table.Table;
import com.daltevex.timer.CPTimer;
import com.daltevex.timer.CPTimerListener;
import com.daltevex.visual.Visual;
import com.zalrora.AlgorithmFactory;
import com.zalrora.ThreeDTreeMapView;
import com.zalrora.TreeMap;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapPanel;
import com.zalrora.details.Details;
import com.zalrora.treeplot.TreePlot;
import com.zalrora.treeplot.TreePlotPanel;
import com.zalrora.treetable.TreeTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Abstract base for tree map views: subclasses must supply the tree map, tree plot, tree table,
 * filters, details and color map editor factory, and may override the optional hooks that return
 * null here.
 */
public abstract class AbstractTreeMapView<Component, D extends TreeMapDocument, Row, Column, Value, Color, Font> extends AbstractView<Component, D> implements TreeMapView<Component, D> {
    private final DocumentBasedApplicationProperties properties;
    /**
     * Names of the panels to show; when this property or its value is null, viewVisible treats
     * every panel as shown.
     */
    private final Property<Set<String>> views;
    private final ColorTheme<Color> lightColorTheme;
    private final ColorTheme<Color> darkColorTheme;
    /**
     * Starts as the light theme; customizeWindow listens to it so that replacing the value
     * restyles the window.
     */
    protected MutableProperty<ColorTheme<Color>> colorTheme;
    /**
     * Taken from the outer docking panel at construction, so the returned component stays the same
     * however many documents are set.
     */
    private final Component nativeComponent;
    private D document;
    protected final boolean expertMode;
    protected DockingFactory<Component> dockingFactory;
    protected DockingPanel<Component> innerDocking;
    protected DockingPanel<Component> dockingPanel;
    private final CPFactory<Component, Font, ?, Color> factory;
    protected final AlgorithmFactory algorithmFactory;
    protected AxisGroupModel<Row, Column> axisGroupModel;
    protected TreeMap<Component, ?, ?, ?, Color, Font> treeMap;
    /**
     * Assigned only when customizeStatusBar runs with a document present; close runs it, if set,
     * to detach the status listeners from the model.
     */
    private Runnable removeStatusBarListeners;

    /**
     * Creates two docking panels, the outer with false and the inner with true; setDocument later
     * installs the inner one as the outer one's central component.
     */
    public AbstractTreeMapView(DockingFactory<Component> dockingFactory, CPFactory<Component, Font, ?, Color> factory, ColorMapFactory<Color> colorMapFactory, AlgorithmFactory algorithmFactory, boolean expertMode, DocumentBasedApplicationProperties properties, Property<Set<String>> views) {
        this.properties = properties;
        this.expertMode = expertMode;
        this.views = views;
        this.dockingFactory = dockingFactory;
        this.factory = factory;

        this.algorithmFactory = algorithmFactory;

        lightColorTheme = new LightColorTheme<>(factory);
        darkColorTheme = new DarkColorTheme<>(factory);
        colorTheme = new SimpleProperty<>(lightColorTheme);
        this.dockingPanel = dockingFactory.createDockingPanel(false);
        nativeComponent = dockingPanel.getNativeComponent();
        this.innerDocking = dockingFactory.createDockingPanel(true);
    }

    /**
     * Intentionally empty; all layout work happens in setDocument.
     */
    @Override
    public void init() {

    }

    @Override
    public DocumentBasedApplicationProperties getProperties() {
        return properties;
    }

    public DockingPanel<Component> getInnerDocking() {
        return innerDocking;
    }

    /**
     * The identity check makes repeating the same document a no-op, so panels are built and
     * attached only when the reference changes.
     */
    @Override
    public void setDocument(D document) {
        if (this.document != document) {
            this.document = document;

            DataFrame<Row, Column, Value> dataFrame = document.getDataFrame();
            Visual<Color, Row, Column> visual = document.getVisual();

            // The axis factory is handed the visual's probing, selection and filter, so axes react
            // to the same interaction state as the other panels.
            AxisFactory<Row, Column> axisFactory = new AxisFactory<>(factory, dataFrame, document.getSubsetDataFrame(), null, visual.getProbing(), visual.getSelection(), visual.getFilter());
            // Only the hierarchy's root group is kept; it is what subclasses see through
            // axisGroupModel when building their panels.
            DefaultAxisHierarchy<Row, Column> axisHierarchy = new DefaultAxisHierarchy<>(axisFactory, factory, dataFrame, true, true, 100);
            axisGroupModel = axisHierarchy.getRoot();

            // Unlike every later panel, the tree map is created outside a try block, so an
            // exception from createTreeMap or createTreeMapPanel escapes setDocument; the later
            // panels catch their own failures, so one bad panel skips only itself.
            treeMap = viewVisible("TreeMap") ? createTreeMap() : null;
            if (treeMap != null) {
                TreeMapPanel<Component> treeMapPanel = createTreeMapPanel(treeMap);
                // A wrapping panel from the hook is preferred; with the default null hook the bare
                // tree map component is docked instead.
                if (null != treeMapPanel) {
                    innerDocking.attach(innerDocking.createNakedDockable(treeMapPanel.getNativeComponent(), "TreeMap", "com/zalrora/app/icons/treemap16x16.png"), AttachAnchor.BOTTOM);
                } else {
                    innerDocking.attach(innerDocking.createNakedDockable(treeMap.getNativeComponent(), "TreeMap", "com/zalrora/app/icons/treemap16x16.png"), AttachAnchor.BOTTOM);
                }
            }

            try {
                TreePlot<Component, ?, ?, ?, Color, Font> treePlot = viewVisible("TreePlot") ? createTreePlot() : null;
                if (treePlot != null) {

                    // Preference order is the tree plot panel, then the axis plot panel, then the
                    // tree plot's own component, whichever is first non-null.
                    TreePlotPanel<Component> treePlotView = createTreePlotPanel(treePlot);
                    if (null != treePlotView) {
                        innerDocking.attach(innerDocking.createNakedDockable(treePlotView.getNativeComponent(), "TreePlot", "com/zalrora/app/icons/treeplot16x16.png"), AttachAnchor.BOTTOM);
                    } else {
                        AxisPlotPanel<Component> axisPlotPanel = createAxisPlotPanel(treePlot);
                        innerDocking.attach(innerDocking.createNakedDockable(axisPlotPanel != null ? axisPlotPanel.getNativeComponent() : treePlot.getNativeComponent(), "TreePlot", "com/zalrora/app/icons/treeplot16x16.png"), AttachAnchor.BOTTOM);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                TreeTable<Component, ?, ?, ?, Color, Font> treeTable = viewVisible("TreeTable") ? createTreeTable() : null;
                if (treeTable != null) {
                    innerDocking.attach(innerDocking.createNakedDockable(treeTable.getNativeComponent(), "TreeTable", "com/zalrora/app/icons/treetable16x16.png"), AttachAnchor.BOTTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Table<Component, Color, ?, ?, ?, ?> table = viewVisible("Table") ? createTable() : null;
                if (table != null) {
                    innerDocking.attach(innerDocking.createNakedDockable(table.getNativeComponent(), "Table", "com/zalrora/app/icons/treetable16x16.png"), AttachAnchor.BOTTOM);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // The 3D view is considered only in expert mode, and its block catches Throwable
                // rather than Exception, so errors as well as exceptions raised while creating it
                // are printed and skipped.
                if (expertMode) {
                    ThreeDTreeMapView<?, ?, ?, Color, Font, Component> _3dTreeMap = viewVisible("3DTreeMap") ? create3DTreeMap() : null;
                    if (_3dTreeMap != null) {
                        innerDocking.attach(innerDocking.createNakedDockable(_3dTreeMap.getNativeComponent(), "3D", "com/zalrora/app/icons/3dtreemap16x16.png"), AttachAnchor.BOTTOM);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // Configuration, filters and details dock to the LEFT of the outer panel, while
                // the visualizations above dock to the BOTTOM of the inner panel.
                ConfigurationPanel<Component, Color, Font> configuration = viewVisible("Configuration") ? createConfiguration() : null;
                if (configuration != null) {
                    dockingPanel.attach(dockingPanel.createNakedDockable(configuration.getMainComponent().getNativeComponent(), "Configuration", "com/zalrora/app/icons/configurableAppearance16.png"), AttachAnchor.LEFT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Filters<Component, Color, ?, ?, ?> filters = viewVisible("Filters") ? createFilters() : null;
                if (filters != null) {
                    dockingPanel.attach(dockingPanel.createNakedDockable(filters.getNativeComponent(), "Filters", "com/zalrora/app/icons/useFilter.png"), AttachAnchor.LEFT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Details<Component, ?, ?, ?, ?, ?> details = viewVisible("Details") ? createDetails() : null;
                if (details != null) {
                    dockingPanel.attach(dockingPanel.createNakedDockable(details.getNativeComponent(), "Details", "com/zalrora/app/icons/toolWindowDatabaseConsole.png"), AttachAnchor.LEFT);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Runs after every attach, making the inner docking panel the central area; the first
            // horizontal divider is then fixed at 340 with relative sizing turned off.
            dockingPanel.setInnerComponent(innerDocking.getNativeComponent());
            dockingPanel.setHorizontalRelativeSize(false);
            dockingPanel.setVerticalRelativeResize(false);
            dockingPanel.setHorizontalFirstDividerSize(340);
        }
    }

    /**
     * For example, with views holding {"TreeMap", "Filters"}, only those two panels are built; a
     * null property or null set shows all of them.
     */
    public boolean viewVisible(String view) {
        return views == null || views.getValue() == null || views.getValue().contains(view);
    }

    @Override
    public D getDocument() {
        return document;
    }


    public abstract TreeMap<Component, ?, ?, ?, Color, Font> createTreeMap();

    /**
     * Default hook; returning null makes setDocument dock the tree map's own native component.
     */
    public TreeMapPanel<Component> createTreeMapPanel(TreeMap<Component, ?, ?, ?, Color, Font> treeMap) {
        return null;
    }

    public abstract TreePlot<Component, ?, ?, ?, Color, Font> createTreePlot();

    /**
     * Used only when createTreePlotPanel returns null; a null here as well falls back to the tree
     * plot's component.
     */
    public AxisPlotPanel<Component> createAxisPlotPanel(TreePlot<Component, ?, ?, ?, Color, Font> treePlot) {
        return null;
    }

    public TreePlotPanel<Component> createTreePlotPanel(TreePlot<Component, ?, ?, ?, Color, Font> treePlot) {
        return null;
    }

    public abstract TreeTable<Component, ?, ?, ?, Color, Font> createTreeTable();

    public ThreeDTreeMapView<?, ?, ?, Color, Font, Component> create3DTreeMap() {
        return null;
    }

    /**
     * Reads the document field, so it only makes sense after setDocument has assigned it, which is
     * where it is called.
     */
    public ConfigurationPanel<Component, Color, Font> createConfiguration() {
        return new DefaultConfigurationPanel<>(expertMode, dockingFactory, document, factory, algorithmFactory, createColorMapEditorFactory());
    }

    protected abstract ColorMapEditorFactory createColorMapEditorFactory();

    public Table<Component, Color, ?, ?, ?, ?> createTable() {
        return null;
    }

    public abstract Filters<Component, Color, ?, ?, ?> createFilters();

    public abstract Details<Component, ?, ?, ?, ?, ?> createDetails();

    /**
     * Default status area is an empty vertical panel from the factory.
     */
    public CPComponent<Component> createStatus() {
        return factory.createVerticalPanel();
    }

    /**
     * Registers the theme listener first and then applies the current theme, so the window is
     * styled correctly both now and on later theme changes.
     */
    public void customizeWindow(final CPWindow<?, Component> rootPanel) {
        rootPanel.setStyleClass("root");
        colorTheme.addPropertyListener(new PropertyListener<ColorTheme<Color>>() {
            @Override
            public void propertyChanged(PropertyEvent<ColorTheme<Color>> event) {
                updateStyleClass(rootPanel, event.getNewValue());
            }
        });
        updateStyleClass(rootPanel, colorTheme.getValue());
    }

    /**
     * Dark themes add two classes ("dark" and "bp3-dark") and light themes add one; each branch
     * removes the other's classes so both sets never remain together.
     */
    private void updateStyleClass(CPWindow<?, Component> rootPanel, ColorTheme<Color> colorTheme) {
        if (colorTheme.isDark()) {
            rootPanel.addStyleClass("dark", "bp3-dark");
            rootPanel.removeStyleClass("light");
        } else {
            rootPanel.addStyleClass("light");
            rootPanel.removeStyleClass("dark", "bp3-dark");
        }
    }

    /**
     * Menus are added in the order Edit, Options, Window, Help, each via a create method that
     * delegates to an overridable customize hook.
     */
    public void customizeMenuBar(CPMenuBar<Component> menuBar) {
        createEditMenu(menuBar);
        createOptionsMenu(menuBar);
        createWindowMenu(menuBar);
        createHelpMenu(menuBar);
    }

    protected void createEditMenu(CPMenuBar<Component> menuBar) {
        final CPMenu<Component> edit = menuBar.addMenu("Edit");
        customizeEditMenu(edit);
    }

    /**
     * Reset reads getDocument() when the command runs, not when the menu is built, then resets the
     * subset data frame and clears both the probing and the selection.
     */
    protected void customizeEditMenu(final CPMenu<Component> edit) {
        edit.addAction("Reset", null, new Command() {
            @Override
            public void execute() {
                getDocument().getSubsetDataFrame().reset();
                getDocument().getTreeMapModel().getProbing().clearSelection();
                getDocument().getTreeMapModel().getSelection().clearSelection();
            }
        });
    }

    protected void createOptionsMenu(CPMenuBar<Component> menuBar) {
        final CPMenu<Component> options = menuBar.addMenu("Options");
        customizeOptionsMenu(options);
    }

    protected void customizeOptionsMenu(CPMenu<Component> options) {
        // The check box is bound to the model's hide-filtered setting; if no document is set when
        // the menu is built, it gets a null property instead.
        options.addCheckBox("Hide Filtered", "F8", getDocument() != null ? getDocument().getTreeMapModel().getSettings().getHideFilterResultsSelection() : null);
    }

    protected void createWindowMenu(CPMenuBar<Component> menuBar) {
        final CPMenu<Component> window = menuBar.addMenu("Window");
        customizeWindowMenu(window);
    }

    /**
     * Empty hook for subclasses that want Window menu entries.
     */
    protected void customizeWindowMenu(CPMenu<Component> window) {

    }

    protected void createHelpMenu(CPMenuBar<Component> menuBar) {
        final CPMenu<Component> help = menuBar.addMenu("Help");
        customizeHelpMenu(help);
    }

    /**
     * Empty hook for subclasses that want Help menu entries.
     */
    protected void customizeHelpMenu(CPMenu<Component> help) {

    }

    /**
     * The status property is shared by the label and updateStatus, so writing its value changes
     * the displayed text; model events only restart the timer, and the timer callback does the
     * recomputation.
     */
    public void customizeStatusBar(final CPStatusBar<Component> statusBar) {
        final MutableProperty<String> status = new SimpleProperty<>("");
        final CPTimer timer = factory.createTimer("StatusBarUpdater", 30, true,  new CPTimerListener() {

            @Override
            public void timerTriggered() {
                updateStatus(statusBar, status);
            }
        });
        // Fills the status once right away, so the label has text before any timer event arrives;
        // without a document this sets an empty string.
        updateStatus(statusBar, status);
        if (getDocument() != null) {
            CPHorizontalFlowPanel<Component> flowPanel = factory.createHorizontalFlowPanel();
            flowPanel.setStyleClass("statusBarPanel");
            TreeMapModel model = getDocument().getTreeMapModel();

            SingleSelectionListener probingListener = new SingleSelectionListener() {
                @Override
                public void selectionChanged(SingleSelectionEvent event) {
                    scheduleUpdatePathPanel(timer);
                }
            };
            SelectionListener selectionListener = new SelectionListener() {
                @Override
                public void selectionChanged(SelectionEvent event) {
                    scheduleUpdatePathPanel(timer);
                }
            };
            FilterListener filterListener = new FilterListener() {
                @Override
                public void filterChanged(FilterEvent event) {
                    scheduleUpdatePathPanel(timer);
                }
            };

            model.getProbing().addSingleSelectionListener(probingListener);
            model.getSelection().addSelectionListener(selectionListener);
            model.getFilter().addFilterListener(filterListener);
            // Captures the model and the three listener instances, so close can remove exactly
            // these registrations even if the document changes later.
            removeStatusBarListeners = new Runnable() {
                @Override
                public void run() {
                    model.getProbing().removeSingleSelectionListener(probingListener);
                    model.getSelection().removeSelectionListener(selectionListener);
                    model.getFilter().removeFilterListener(filterListener);
                }
            };
            // The palette panel is added empty here, ahead of the status label; callers can find
            // it through its style class.
            CPHorizontalFlowPanel<Component> palettePanel = factory.createHorizontalFlowPanel();
            palettePanel.setStyleClass("palettePanel");
            flowPanel.add(palettePanel);

            flowPanel.add(factory.createLabel(status));
            CPButton<Component> fullScreenButton = getFullScreenButton();
            if (fullScreenButton != null) {
                flowPanel.add(fullScreenButton);
            }
            statusBar.setStatusComponent(flowPanel.getNativeComponent());
        }
    }


    /**
     * Restarting the timer, instead of updating the text directly, makes the model listeners defer
     * the recomputation to timerTriggered.
     */
    private void scheduleUpdatePathPanel(CPTimer timer) {
        timer.restart();
    }

    /**
     * Shows the probed node's path when probing is active; otherwise it shows item, visible and
     * selected counts.
     */
    private void updateStatus(CPStatusBar<Component> statusBar, MutableProperty<String> status) {
        if (getDocument() != null) {
            TreeMapModel model = getDocument().getTreeMapModel();
            SingleSelection probingModel = model.getProbing();
            if (probingModel != null && probingModel.isActive()) {

                List<Object[]> paths = new ArrayList<>();

                if (probingModel != null && probingModel.isActive()) {
                    List path = new ArrayList<>();
                    Object leaf = probingModel.getSelected();
                    // Walks from the probed node up through getParent until null, inserting at
                    // index 0 so the root comes first: leaf C under B under A gives [A, B, C].
                    do {
                        path.add(0, leaf);
                        leaf = model.getParent(leaf);
                    } while (leaf != null);
                    paths.add(path.toArray());
                }

                // Find the longest common denominator
                List lcd = new ArrayList<>();
                // Collects the prefix shared by all paths, comparing elements by identity; the
                // element at depth 0 (the root) is never added.
                int depth = 0;
                if (paths.size() > 0) {


                    boolean found = true;
                    // With the single path [A, B, C]: depth 0 matches but is skipped, depths 1 and
                    // 2 add B and C, and at depth 3 the length check fails, so the loop stops with
                    // lcd = [B, C].
                    do {
                        // Reset at every depth, so the first path to reach this depth sets the
                        // reference and every other path must hold the same object there.
                        Object current = null;
                        for (Object[] path : paths) {
                            found &= path.length > depth;
                            if (found) {
                                if (current != null) {
                                    if (current != path[depth]) {
                                        found = false;
                                    }
                                } else {
                                    current = path[depth];
                                }
                            }
                        }
                        if (found && depth > 0) {
                            lcd.add(current);
                        }
                        depth++;
                    } while (found);

                }

                StringBuilder statusNode = new StringBuilder();

                // Labels come from the model, and the " ▸ " separator goes only between entries,
                // so [B, C] shows as "B ▸ C".
                for (int i = 0; i < lcd.size(); i++) {
                    Object node = lcd.get(i);
                    statusNode.append(model.getLabelName(node));
                    if (i < lcd.size() - 1) {
                        statusNode.append(" ▸ ");
                    }
                }
                status.setValue(statusNode.toString());
            } else {
                String visible;
                // Visible count is rows minus filtered rows: 100 rows with 30 filtered gives "70
                // are", and 99 filtered gives "1 is"; with nothing filtered the text is "all are".
                if (model.getFilter().getFilteredCount() > 0) {
                    int visibleCount = model.getRowCount() - model.getFilter().getFilteredCount();
                    visible = visibleCount + " " + (visibleCount > 1 ? "are" : "is");
                } else {
                    visible = "all are";
                }
                // For example, "Of 100 items, 70 are visible, and 2 are selected"; a selected
                // count of 0 or 1 uses "is".
                status.setValue("Of " + model.getRowCount() + " items, " + visible + " visible, and " + model.getSelection().getSelectedCount() + " " + (model.getSelection().getSelectedCount() > 1 ? "are" : "is") + " selected");
            }


        } else {
            status.setValue("");
        }
    }


    /**
     * Default hook returning null, so no full-screen button is added to the status bar.
     */
    public CPButton<Component> getFullScreenButton() {
        return null;
    }

    /**
     * Detaches the status listeners first, then disposes the outer and inner docking panels, and
     * finally disposes the application properties.
     */
    @Override
    public void close() {
        if (removeStatusBarListeners != null) {
            removeStatusBarListeners.run();
        }
        dockingPanel.dispose();
        innerDocking.dispose();
        properties.dispose();
    }

    /**
     * The outer docking panel's component, which holds every docked panel.
     */
    public Component getNativeComponent() {
        return nativeComponent;
    }
}
