/*
 * Supplies the Swing side of a tree-map document window. It builds each presentation from the
 * document's TreeMapModel: the 2D tree map, the 3D OpenGL panel, the tree plot with axes, the tree
 * table, filters, details and configuration. It also fills the File, Edit, Options, Window and
 * Help menus with export, print, settings, look-and-feel and licensing commands. init must run
 * before setDocument, createConfiguration and the menu customizers, because they read
 * resourcesModel and actionsModel, which stay null until init creates them. Graphics export and
 * printing find their target through getActive when the action runs, so they follow whichever
 * presentation tab is showing.
 */
package com.zalrora.app.swing.document;

import com.daltevex.application.ActionUICommand;
import com.daltevex.application.ToggleActionToggleUICommand;
import com.daltevex.application.ToggleUICommand;
import com.daltevex.application.document.swing.FullScreenCommand;
import com.daltevex.application.menu.CPMenu;
import com.daltevex.application.menu.ToggleGroup;
import com.daltevex.application.properties.DocumentBasedApplicationProperties;
import com.daltevex.application.window.CPWindow;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.editor.ColorMapEditorFactory;
import com.daltevex.colormap.swing.SwingColorMapEditorFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.command.Command;
import com.daltevex.common.properties.MutableProperty;
import com.daltevex.common.properties.SimpleProperty;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.docking.Dockable;
import com.daltevex.docking.DockingPanel;
import com.daltevex.docking.swing.SwingDockingFactory;
import com.daltevex.docking.swing.SwingNakedDockable;
import com.daltevex.format.CPFormat;
import com.daltevex.format.Formatting;
import com.daltevex.high_d.filters.Filters;
import com.daltevex.high_d.filters.swing.SwingFilters;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.registration.LicenseHelper;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.FileChooserFactory;
import com.daltevex.util.swing.export.format.ContentProvider;
import com.daltevex.util.swing.export.format.FileProvider;
import com.daltevex.util.swing.plaf.action.LookAndFeelAction;
import com.daltevex.util.swing.print.CopyAction;
import com.daltevex.util.swing.print.PageSetupAction;
import com.daltevex.util.swing.print.PrintComponentAction;
import com.zalrora.ThreeDTreeMapView;
import com.zalrora.TreeMapModel;
import com.zalrora.TreeMapPanel;
import com.zalrora.TreeMapView;
import com.zalrora.app.document.ConfigurationPanel;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.java.document.JavaTreeMapView;
import com.zalrora.app.swing.TreeMap;
import com.zalrora.app.swing.action.SwingTreeMapActionsModel;
import com.zalrora.app.swing.action.TreeMapActionsModel;
import com.zalrora.app.swing.configuration.SwingVariablesPanel;
import com.zalrora.app.swing.document.export.Export3DModelAction;
import com.zalrora.app.swing.document.export.ExportDataAction;
import com.zalrora.app.swing.document.export.ExportGraphicsAction;
import com.zalrora.app.swing.document.export.TreeMapComponentCustomizer;
import com.zalrora.app.swing.presentation.implementation.SwingTreeMapPanel;
import com.zalrora.app.swing.presentation.implementation.treedee.OpenGLPanel2;
import com.zalrora.app.swing.presentation.implementation.treeplot.SwingTreePlotPanel;
import com.zalrora.app.swing.presentation.implementation.treetable.TreeTablePanel;
import com.zalrora.app.swing.treetable.SwingTreeTable;
import com.zalrora.app.swing.v4.settings.algorithm.MAlgorithmFactory;
import com.zalrora.details.Details;
import com.zalrora.swing.SwingTreeMap;
import com.zalrora.swing.details.SwingDetails;
import com.zalrora.swing.treeplot.SwingTreePlot;
import com.zalrora.treeplot.TreePlot;
import com.zalrora.treeplot.TreePlotPanel;
import com.zalrora.treetable.TreeTable;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.print.PageFormat;
import java.io.File;
import java.util.Arrays;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Treemap view with a Swing implementation.
 */
public class SwingTreeMapView<Row, Column, Value>
        extends JavaTreeMapView<JFrame, JComponent, Row, Column, Value, Color, Font> {

    private final SwingTreeMapApplication application;
    private final JFrame window;

    /**
     * Passed on to the algorithm factory, the actions model, the graphics export action and the
     * settings file chooser, and it switches on the timing display of the 2D view.
     */
    protected final boolean expertMode;
    private ResourcesModel resourcesModel;

    private TreeMapActionsModel actionsModel;
    private SwingTreeMapPanel treeMapPanel;
    private SwingConfigurationPanel configurationPanel;
    private TreeMapView treeMapView;

    public SwingTreeMapView(SwingTreeMapApplication application, JFrame window, boolean expertMode, DocumentBasedApplicationProperties properties) {
        // Swing implementations of the docking, cross-platform and color-map factories are handed
        // to the generic view, and the algorithm factory is picked by expertMode.
        super(SwingDockingFactory.getInstance(), (CPFactory) SwingFactory.getInstance(), (ColorMapFactory) SwingColorMapFactory.getInstance(), MAlgorithmFactory.getInstance(expertMode, false), expertMode, properties);
        this.application = application;
        this.window = window;
        this.expertMode = expertMode;
    }

    /**
     * Creates the resources model and actions model, which createConfiguration, setDocument's
     * license check and every menu customizer use.
     */
    public void init() {
        resourcesModel = application.createResourcesModel();
        // The actions model gets the frame and its root pane, and it provides the Help, Register
        // and About actions used in customizeHelpMenu and showAbout.
        actionsModel = new SwingTreeMapActionsModel(window, window.getRootPane(), TreeMap.applicationModel, resourcesModel, expertMode);
    }

    public JavaTreeMapApplication<JFrame, JComponent, File, JavaTreeMapDocument> getApplication() {
        return application;
    }

    @Override
    public void setDocument(final JavaTreeMapDocument document) {
        super.setDocument(document);

        // The license check is queued on the UI thread after the document is installed, so
        // setDocument returns before any license dialog can appear.
        application.runAsyncUIThread(new Command() {
            @Override
            public void execute() {
                final RegisterAction registerAction = new RegisterAction(TreeMap.applicationModel);

                // License data must be loaded from the properties model before checkLicenseData
                // runs, which uses the frame as the parent window.
                registerAction.loadLicenseData(resourcesModel.getPropertiesModel());
                registerAction.setResourcesModel(resourcesModel);

                LicenseHelper.checkLicenseData(TreeMap.applicationModel, registerAction, window);
            }
        });
    }

    public ThreeDTreeMapView<?, Row, Column, Color, Font, JComponent> create3DTreeMap() {
        TreeMapModel treeMapModel = getDocument().getTreeMapModel();
        // The 3D panel draws the same TreeMapModel instance as the 2D map, so settings changes on
        // the document reach both.
        OpenGLPanel2 treeMap = new OpenGLPanel2();
        treeMap.setModel(treeMapModel);

        return treeMap;
    }

    public com.zalrora.TreeMap<JComponent, ?, ?, ?, Color, Font> createTreeMap() {
        TreeMapModel treeMapModel = getDocument().getTreeMapModel();
        final SwingTreeMap treeMap = new SwingTreeMap(treeMapModel);
        // Keeps the view in treeMapView, and expert mode also makes the view show its timing.
        treeMapView = treeMap.getView();
        treeMapView.setShowTiming(expertMode);

        return treeMap;
    }

    public TreeMapPanel<JComponent> createTreeMapPanel(com.zalrora.TreeMap<JComponent, ?, ?, ?, Color, Font> treeMap) {
        // Stored so that getTreeMapPanel and getTreeMapView can return it; until this runs both
        // give null or fail.
        treeMapPanel = new SwingTreeMapPanel(treeMap.getView());
        return treeMapPanel;
    }

    public TreePlot<JComponent, ?, ?, ?, Color, Font> createTreePlot() {
        SwingTreePlot treePlot = new SwingTreePlot(getDocument().getTreeMapModel());

        return treePlot;
    }

    public TreePlotPanel<JComponent> createTreePlotPanel(TreePlot<JComponent, ?, ?, ?, Color, Font> treePlot) {
        // When the plot panel's classes cannot be loaded on the running JVM, null is returned, so
        // callers must handle a missing plot panel.
        try {
            return new SwingTreePlotPanel<>(treePlot);
        } catch (UnsupportedClassVersionError x) {
            return null;
        }
    }

    public AxisPlotPanel<JComponent> createAxisPlotPanel(TreePlot<JComponent, ?, ?, ?, Color, Font> treePlot) {
        // The axis panel takes its x and y guides from the plot's own view and wraps the plot's
        // native component, so the axes and the plot share one scale.
        SwingAxisPlotPanel axisPlotPanel = new SwingAxisPlotPanel(treePlot.getView().getXGuide(), treePlot.getView().getYGuide());
        axisPlotPanel.addComponent(treePlot.getNativeComponent());
        return axisPlotPanel;
    }

    public TreeTable<JComponent, ?, ?, ?, Color, Font> createTreeTable() {
        return new SwingTreeTable(getDocument().getTreeMapModel());
    }

    public Filters<JComponent, Color, ?, ?, ?> createFilters() {
        SwingFilters<Row, Column, Value> filters = new SwingFilters<>();
        filters.getOrientation().setValue(Filters.Orientation.Vertical);
        // The Formatting callback looks up the column's tree-map field and its field settings on
        // every call, so a format changed later in the settings is picked up without rebuilding
        // the filters.
        filters.setModel(getDocument().getSubsetDataFrame(), getDocument().getVisual(), axisGroupModel, null, new Formatting<Column>() {
            @Override
            public CPFormat getFormat(Column o) {
                return getDocument().getTreeMapModel().getSettings().getFieldSettings(getDocument().getTreeMapModel().getTreeMapField(o)).getFormat();
            }
        });

        return filters;
    }

    @Override
    public ConfigurationPanel<JComponent, Color, Font> createConfiguration() {
        try {
            PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();
            // Configuration uses the same algorithm factory as the view and a color-map chooser
            // local to this package.
            configurationPanel = new SwingConfigurationPanel(getDocument(), new ColorMapFileChooserFactory(), algorithmFactory, propertiesModel);

            SwingVariablesPanel variablesPanel = new SwingVariablesPanel(resourcesModel);
            variablesPanel.setModel(getDocument().getTreeMapModel());
            // The variables panel is wrapped as a dockable whose title comes from the properties
            // model key tab.variables.label.
            Dockable variablesDockable = new SwingNakedDockable(variablesPanel.getMainPanel(), (String) propertiesModel.getValue("tab.variables.label"), "com/zalrora/app/swing/configurableMisc16.png");

            DockingPanel mainPanel = configurationPanel.getDockingPanel();
            mainPanel.setVerticalLastDividerSize(250);
            if (variablesDockable != null) {
                // The variables tab is attached to the south bar but left inactive, so it shows as
                // a collapsed tab until the user opens it.
                mainPanel.getSouthDockingBar().attach(variablesDockable);
                mainPanel.getSouthDockingBar().setActive(variablesDockable, false);
            }

            return configurationPanel;
        } catch (UnsupportedClassVersionError x) {
            // If the Swing configuration classes need a newer JVM, the generic configuration from
            // the superclass is used instead.
            return super.createConfiguration();
        }
    }

    public Details<JComponent, ?, ?, ?, ?, ?> createDetails() {
        return new SwingDetails(getDocument().getTreeMapModel());
    }

    protected ColorMapEditorFactory createColorMapEditorFactory() {
        return SwingColorMapEditorFactory.getInstance();
    }

    public void customizeFileSave(CPMenu<JComponent> fileMenu) {
        final CPWindow<JFrame, JComponent> window = getApplication().getApplicationState().getWindow(this);

        fileMenu.addSeparator();

        // Resolves the file name for an export when the export runs. It uses the window's current
        // file, else the document's name, else "Untitled" when no document is set.
        FileProvider<File> fileProvider = () -> {
            File file = application.getFileManager().getFile(window.getNativeWindow());
            if (file != null)
                return file;
            return getDocument() != null ? new File(getDocument().getDocumentState().getName()) : new File("Untitled");
        };

        // Export Graphics
        ExportGraphicsAction exportGraphicsAction = new ExportGraphicsAction(window.getNativeWindow().getRootPane(), null, new TreeMapComponentCustomizer(), expertMode);
        if (getDocument() != null) {
            // The lambda calls getActive only when the export runs, so the graphics export
            // captures whichever tab is visible then, not the tab that was showing when the menu
            // was built.
            ContentProvider<JComponent> contentProvider = () -> getActive();

            exportGraphicsAction.setContent(contentProvider, fileProvider);
        }
        ActionUICommand exportGraphicsCommand = new ActionUICommand(exportGraphicsAction);
        fileMenu.addAction(exportGraphicsCommand);

        // Export Data
        ExportDataAction exportDataAction = new ExportDataAction(window.getNativeWindow().getRootPane(), null, false);
        if (getDocument() != null) {
            ContentProvider<TreeMapDocument> contentProvider = () -> getDocument();

            exportDataAction.setContent(contentProvider, fileProvider);
        }
        ActionUICommand exportDataCommand = new ActionUICommand(exportDataAction);
        fileMenu.addAction(exportDataCommand);

        // Export 3D Model
        Export3DModelAction export3DModelAction = new Export3DModelAction(window.getNativeWindow().getRootPane(), null, false);
        if (getDocument() != null) {
            ContentProvider<TreeMapDocument> contentProvider = () -> getDocument();

            export3DModelAction.setContent(contentProvider, fileProvider);
        }
        ActionUICommand export3DModelCommand = new ActionUICommand(export3DModelAction);
        fileMenu.addAction(export3DModelCommand);

        fileMenu.addSeparator();

        // Import and export of settings share one chooser factory and the same document, and both
        // are added with an ellipsis because they open a dialog.
        FileChooserFactory fileChooserFactory = new SettingsFileChooserFactory(getDocument(), fileProvider, expertMode);
        ImportSettingsUICommand importSettingsUICommand = new ImportSettingsUICommand(fileChooserFactory, window.getNativeWindow(), application.getFileManager(), resourcesModel);
        ExportSettingsUICommand exportSettingsUICommand = new ExportSettingsUICommand(fileChooserFactory, window.getNativeWindow(), application.getFileManager(), resourcesModel);
        importSettingsUICommand.setDocument(getDocument());
        exportSettingsUICommand.setDocument(getDocument());
        fileMenu.addEllipsisAction(importSettingsUICommand);
        fileMenu.addEllipsisAction(exportSettingsUICommand);

        fileMenu.addSeparator();

        // One page-format property is shared by Page Setup and Print, so a format chosen in Page
        // Setup is the one Print receives. It starts as null.
        MutableProperty<PageFormat> pageFormat = new SimpleProperty<>(null);

        fileMenu.addAction(new ActionUICommand(new PageSetupAction(pageFormat)));

        PrintComponentAction printAction = new PrintComponentAction(resourcesModel.getPropertiesModel(), pageFormat);
        if (getDocument() != null) {
            ContentProvider<Component> contentProvider = () -> getActive();

            printAction.setComponent(contentProvider);
        }
        fileMenu.addAction(new ActionUICommand(printAction));
    }

    @Override
    protected void customizeEditMenu(CPMenu<JComponent> edit) {
        super.customizeEditMenu(edit);

        edit.addSeparator();

        // Unlike graphics export and print, copy is bound to the 2D tree map's native component
        // when the menu is built, whichever tab is showing later.
        CopyAction copyAction = new CopyAction(resourcesModel.getPropertiesModel(), "action.copygraphics.label", new TreeMapComponentCustomizer());
        if (getDocument() != null) {
            copyAction.setComponent(treeMap.getNativeComponent());
        }

        edit.addAction(new ActionUICommand(copyAction));
    }

    @Override
    protected void customizeOptionsMenu(CPMenu<JComponent> menu) {
        super.customizeOptionsMenu(menu);

        menu.addSeparator();

        CPMenu<JComponent> lookFeelMenu = menu.addMenu("Look & Feel");
        ToggleGroup group = new ToggleGroup();
        // Window.getWindows is read again on each call, so windows opened after the menu was built
        // also get the new look and feel.
        Supplier<Iterable<Component>> windowSupplier = () -> Arrays.asList(Window.getWindows());
        for (LookAndFeelAction lookAndFeelAction : LookAndFeelAction.TREEMAP_LOOK_AND_FEEL_ACTIONS) {
            // Only look-and-feels available on this JVM get an entry, and the shared ToggleGroup
            // keeps exactly one radio item selected.
            if (lookAndFeelAction.exist()) {
                lookAndFeelAction.setRootComponents(windowSupplier);
                ToggleUICommand command = new ToggleActionToggleUICommand(lookAndFeelAction);
                lookFeelMenu.addRadio(command, group);
            }
        }
    }

    @Override
    protected void customizeWindowMenu(CPMenu<JComponent> window) {
        super.customizeWindowMenu(window);

        // The full-screen check box acts on the frame field, not on the menu parameter of the same
        // name.
        window.addCheckBox(new FullScreenCommand(this.window));
    }

    protected void customizeHelpMenu(CPMenu helpMenu) {
        helpMenu.addAction(new ActionUICommand(actionsModel.getHelpAction()));

        helpMenu.addSeparator();

        // If the update-check classes are absent, NoClassDefFoundError skips both the entry and
        // its separator, so the menu never shows two separators in a row.
        try {
            helpMenu.addAction(new ActionUICommand(application.createCheckForUpdateAction(this.window, false)));
            helpMenu.addSeparator();
        } catch (java.lang.NoClassDefFoundError exception) {
            // continue without the update check entry
        }

        helpMenu.addAction(new ActionUICommand(actionsModel.getRegisterAction()));

        helpMenu.addSeparator();

        helpMenu.addAction(new ActionUICommand(actionsModel.getAboutAction()));
    }

    @Override
    public void showAbout() {
        // Fires the About action directly with a synthetic event whose source is this view, id 0
        // and a null command.
        actionsModel.getAboutAction().actionPerformed(new ActionEvent(this, 0, null));
    }

    @Override
    public JComponent getActive() {
        // Walks the south docking bar's tabs and stops at the first component that is showing. For
        // the tree map, tree plot and tree table panels it returns the inner component that holds
        // the drawing, rather than the panel chrome around it.
        for (Dockable<JComponent> mainDockable : getInnerDocking().getSouthDockingBar().getDockables()) {
            JComponent component = mainDockable.getComponent();
            if (component.isShowing()) {
                if (component instanceof SwingTreeMapPanel) {
                    return ((SwingTreeMapPanel) component).getTreeMapView().getNativeComponent();
                } else if (component instanceof SwingTreePlotPanel) {
                    return ((SwingTreePlotPanel) component).getSnapshotPanel();
                } else if (component instanceof TreeTablePanel) {
                    TreeTablePanel treeTablePanel = (TreeTablePanel) component;
                    return treeTablePanel.getTreeTable();
                } else {
                    return component;
                }
            }
        }

        // When no tab is showing, for example while the window is hidden, the first tab's
        // component is returned. With no tabs at all, next() throws NoSuchElementException.
        return getInnerDocking().getSouthDockingBar().getDockables().iterator().next().getComponent();
    }

    public void setStyleClass(String... styleClasses) {
        // style classes are not used by the Swing view
    }

    public TreeMapModel<?, Row, Column, Color, Font> getTreeMapModel() {
        return treeMap.getModel();
    }

    public com.zalrora.app.swing.configuration.SwingConfigurationPanel getConfiguration() {
        return configurationPanel.getSwingConfigurationPanel();
    }

    public TreeMapView<JComponent, ?, ?, ?, ?, ?> getTreeMapView() {
        return treeMapPanel.getTreeMapView();
    }

    public DockingPanel<JComponent> getDockingManager() {
        return dockingPanel;
    }

    public TreeMapPanel<JComponent> getTreeMapPanel() {
        return treeMapPanel;
    }

    public Component getMainPanel() {
        return null;
    }

    @Override
    public void waitUntilReady() {
        // wait until the tree is built
        while (getDocument().getTreeMapModel() == null || getDocument().getTreeMapModel().getRoot() == null) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Once the tree exists, waiting continues inside the model until it reports ready.
        getDocument().getTreeMapModel().waitUntilReady();

    }
}
