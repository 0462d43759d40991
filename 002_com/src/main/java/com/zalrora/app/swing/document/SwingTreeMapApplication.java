/*
 * Runs a single-document Swing treemap application on top of the SDI document framework it
 * extends. init sets the look and feel, registers table cell renderers and editors, and configures
 * logging. It then lets the superclass build the UI and starts a background update check.
 * Documents come in through openLocalDocument for files and openRemoteDocument for URLs. JSON
 * files are decoded directly; every other source loads a data frame from a DataSource and goes
 * through createDocument, which layers default settings and any treemap settings stored with the
 * source. saveDocument writes either JSON text or a zip of the serialized table plus treemap XML.
 */
package com.zalrora.app.swing.document;

import com.jidesoft.grid.BooleanCheckBoxCellRenderer;
import com.jidesoft.grid.CellEditorFactory;
import com.jidesoft.grid.CellEditorManager;
import com.jidesoft.grid.CellRendererManager;
import com.jidesoft.grid.ContextSensitiveCellRenderer;
import com.jidesoft.grid.HyperlinkTableCellEditorRenderer;
import com.jidesoft.swing.JideButton;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.document.DocumentBasedApplication;
import com.daltevex.application.document.DocumentBasedApplicationState;
import com.daltevex.application.document.OpenDocumentException;
import com.daltevex.application.document.swing.ReloadUICommand;
import com.daltevex.application.document.swing.SwingDragDropHere;
import com.daltevex.application.document.swing.SwingSDIDocumentBasedApplication;
import com.daltevex.application.file.CPDirectoryChooser;
import com.daltevex.application.file.SwingDirectoryChooser;
import com.daltevex.application.logging.DetailsDialogLoggingOutput;
import com.daltevex.application.status.CPStatusBar;
import com.daltevex.application.treemap.TreeMapPreferencesRoot;
import com.daltevex.application.window.CPWindow;
import com.daltevex.colormap.ColorMapFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.command.Command;
import com.daltevex.common.command.UICommand;
import com.daltevex.common.file.CartoPlotFileType;
import com.daltevex.common.file.CommaDelimitedFileType;
import com.daltevex.common.file.FileType;
import com.daltevex.common.file.GeoJSONFileType;
import com.daltevex.common.file.HCILFileType;
import com.daltevex.common.file.HTMLTagCloudFileType;
import com.daltevex.common.file.HighDFileType;
import com.daltevex.common.file.InfoScopeFileType;
import com.daltevex.common.file.JarFileType;
import com.daltevex.common.file.JsonFileType;
import com.daltevex.common.file.MicrosoftAccessFileType;
import com.daltevex.common.file.MicrosoftExcelFileType;
import com.daltevex.common.file.MicrosoftProjectDataInterchangeFileType;
import com.daltevex.common.file.MicrosoftProjectExchangeFileType;
import com.daltevex.common.file.MicrosoftProjectFileType;
import com.daltevex.common.file.ODFSpreadsheetFileType;
import com.daltevex.common.file.ParquetFileType;
import com.daltevex.common.file.RTFTagCloudFileType;
import com.daltevex.common.file.SASFileType;
import com.daltevex.common.file.SPSSFileType;
import com.daltevex.common.file.ShapefileFileType;
import com.daltevex.common.file.TabDelimitedFileType;
import com.daltevex.common.file.TextTagCloudFileType;
import com.daltevex.common.file.TreeMLFileType;
import com.daltevex.common.file.TreeMapFileType;
import com.daltevex.common.file.ZipFileType;
import com.daltevex.common.logging.Logging;
import com.daltevex.crossplatform.CPFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.dataframe.DataFrameTableModel;
import com.daltevex.data.dataframe.DefaultDataFrame;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.data.table.JSONTableModel;
import com.daltevex.data.table.TableHelper;
import com.daltevex.data.type.HtmlString;
import com.daltevex.data.type.series.Series;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.helper.WeakActionListeners;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.molap.dataframe.DataFrame;
import com.daltevex.molap.dataframe.JsonDataFrame;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.molap.persistence.DefaultDataSourcePersistence;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.persistence.DefaultElementFactory;
import com.daltevex.persistence.ElementFactory;
import com.daltevex.persistence.JsonMLElement;
import com.daltevex.persistence.xml.XmlElementSerializer;
import com.daltevex.persistence.xom.XomElementFactory;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.WeakResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.swing.MComboBox;
import com.daltevex.util.logging.DaltevexLogFactory;
import com.daltevex.util.logging.SwingLogging;
import com.daltevex.util.logging.SwingLoggingOutput;
import com.daltevex.util.swing.action.AboutAction;
import com.daltevex.util.swing.plaf.action.NamedLookAndFeelAction;
import com.daltevex.util.swing.table.BufferedImageTableCellRenderer;
import com.daltevex.util.swing.table.SeriesTableCellRenderer;
import com.daltevex.util.swing.table.SimpleTableCellRenderer;
import com.daltevex.util.update.CheckForUpdateAction;
import com.daltevex.util.update.NewUpdateAction;
import com.daltevex.util.update.NoUpdateAction;
import com.daltevex.util.update.UpdateAction;
import com.zalrora.AggregationFactory;
import com.zalrora.AlgorithmFactory;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.document.TreeMapView;
import com.zalrora.app.document.persistence.TreeMapPersistence;
import com.zalrora.app.java.TreeMapResource;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.zalrora.app.java.document.JavaTreeMapDocument;
import com.zalrora.app.java.document.PopulateOpenDatasetCommand;
import com.zalrora.app.java.document.persistence.DefaultColorMapState;
import com.zalrora.app.swing.TreeMap;
import com.zalrora.swing.SwingTreeMap;

import elemental.json.Json;
import elemental.json.JsonArray;
import elemental.json.JsonObject;
import elemental.json.JsonValue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Desktop;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.security.AccessControlException;
import java.sql.SQLException;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.swing.AbstractAction;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableModel;

import nu.xom.Document;
import nu.xom.Element;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The type parameters bind the framework to Swing: JFrame windows, JComponent views and File for
 * local paths. The look-and-feel name and the mode are fixed at construction. The resources model,
 * directory chooser and icon stay null until their getters first build them, and are reused after
 * that.
 */
public class SwingTreeMapApplication extends SwingSDIDocumentBasedApplication<JavaTreeMapDocument, TreeMapView<JComponent, JavaTreeMapDocument>> implements JavaTreeMapApplication<JFrame, JComponent, File, JavaTreeMapDocument> {
    /**
     * Look-and-feel name, applied through NamedLookAndFeelAction as the first UI step of init.
     */
    private final String lf;
    /**
     * Decides the expert flag passed to each view in createView and the formats offered by
     * getSaveFileTypes.
     */
    private final DocumentBasedApplication.Mode mode;
    private Image applicationIcon;
    private ResourcesModel resourcesModel;
    private CPDirectoryChooser<JFrame, File> directoryChooser;

    /**
     * expert true selects Expert mode, otherwise Normal. The inherited flags allow new documents,
     * start with a new document, and set exitOnClose to false.
     */
    public SwingTreeMapApplication(String lf, boolean expert) {
        this.lf = lf;
        this.mode = expert ? DocumentBasedApplication.Mode.Expert : DocumentBasedApplication.Mode.Normal;
        this.allowNewDocument = true;
        this.startWithNewDocument = true;
        this.exitOnClose = false;
    }

    public DocumentBasedApplication.Mode getMode() {
        return this.mode;
    }

    /**
     * Reads the recent-URL list stored under treemap.recent. The listener added in init writes and
     * saves this value whenever the recent list changes, so it carries over between runs. The cast
     * requires the stored property to be a String array.
     */
    public String[] getRecent() {
        return (String[])this.getResourcesModel().getPropertiesModel().getValue("treemap.recent");
    }

    @Override
    public void init() {
        // Registers a licensee and key with SwingTreeMap before any treemap view is created.
        SwingTreeMap.setLicenseKey("Example Licensee", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");
        (new NamedLookAndFeelAction(this.lf)).perform();
        // initJide only queues its work on the event dispatch thread, so the registrations may
        // complete after init returns.
        this.initJide();
        this.initSynthetica();
        this.initLogging();

        super.init();

        // Saves preferences both on closing and on every recent-list change. The recent URLs are
        // copied into the properties model first, so getRecent sees them.
        this.getApplicationState().addListener(new DocumentBasedApplicationState.Listener() {
            public void closing() {
                SwingTreeMapApplication.this.getResourcesModel().savePreferences();
            }

            public void recentChanged() {
                String[] urls = SwingTreeMapApplication.this.getApplicationState().getRecentURLs();
                SwingTreeMapApplication.this.getResourcesModel().getPropertiesModel().setValue("treemap.recent", urls);
                SwingTreeMapApplication.this.getResourcesModel().savePreferences();
            }
        });
        // The actual check runs on its own thread, so init does not wait for it.
        this.autoCheckForUpdate();
    }

    /**
     * Builds a scheduled update check with no parent component. Its update handler, set by
     * createCheckForUpdateAction, is replaced by a NewUpdateAction wrapping a fresh UpdateAction,
     * and its no-update handler is cleared to null. The check then runs on a new thread. Every
     * Throwable raised inside that thread is swallowed, and a NoClassDefFoundError while building
     * the action is ignored, so a failing check never interrupts startup.
     */
    public void autoCheckForUpdate() {
        try {
            // Stays null; the same null is given both to the check action and to NewUpdateAction.
            Component mainFrame = null;
            final CheckForUpdateAction autoCheckForUpdateAction = this.createCheckForUpdateAction(mainFrame, true);
            autoCheckForUpdateAction.setUpdateAction(new NewUpdateAction(mainFrame, this.getApplicationModel(), this.createUpdateAction()));
            autoCheckForUpdateAction.setNoUpdateAction(null);
            (new Thread(new Runnable() {
                @Override
                public void run() {
                    // The update check is best effort; any failure is ignored
                    try {
                        if (autoCheckForUpdateAction != null) {
                            // The event's source is the Runnable, with id 0 and no command string.
                            autoCheckForUpdateAction.actionPerformed(new ActionEvent(this, 0, (String)null));
                        }
                    } catch (NoClassDefFoundError e) {
                        ;
                    } catch (RuntimeException e) {
                        ;
                    } catch (Exception e) {
                        ;
                    } catch (Error e) {
                        ;
                    } catch (Throwable e) {
                        ;
                    }

                }
            })).start();
        } catch (NoClassDefFoundError e) {
            ;
        }

    }

    /**
     * Creates a check action for the update feed, passing checkSchedule through and giving it the
     * properties model. It gets an UpdateAction from createUpdateAction and a NoUpdateAction tied
     * to mainFrame; callers may replace either afterwards, as autoCheckForUpdate does.
     */
    public CheckForUpdateAction createCheckForUpdateAction(Component mainFrame, boolean checkSchedule) {
        PropertiesModel propertiesModel = this.getResourcesModel().getPropertiesModel();
        CheckForUpdateAction checkForUpdateAction = new CheckForUpdateAction("https://updates.example/installers/updates.xml", checkSchedule, propertiesModel);
        checkForUpdateAction.setUpdateAction(this.createUpdateAction());
        checkForUpdateAction.setNoUpdateAction(new NoUpdateAction(mainFrame));
        return checkForUpdateAction;
    }

    /**
     * Each call returns a new UpdateAction. autoCheckForUpdate ends up creating two: one inside
     * createCheckForUpdateAction, which is then replaced, and one wrapped by NewUpdateAction.
     */
    public UpdateAction createUpdateAction() {
        return new UpdateAction("699");
    }

    /**
     * Registers type-based table renderers and editors with the JIDE grid managers on the event
     * dispatch thread. The defaults are initialized before the custom registrations for Boolean,
     * HtmlString, Series, BufferedImage, Color and URL, so those registrations are the last ones
     * made for their types. A NoClassDefFoundError, AccessControlException or RuntimeException is
     * printed and stops the remaining registrations. Whatever was registered before the failure
     * stays in place.
     */
    void initJide() {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    CellRendererManager.initDefaultRenderer();
                    CellRendererManager.registerRenderer(Boolean.class, new BooleanCheckBoxCellRenderer());
                    CellRendererManager.registerRenderer(HtmlString.class, new SwingTreeMapApplication.HtmlStringCellRenderer());
                    CellRendererManager.registerRenderer(Series.class, new SeriesTableCellRenderer());
                    CellRendererManager.registerRenderer(BufferedImage.class, new BufferedImageTableCellRenderer());
                    CellRendererManager.registerRenderer(Color.class, new SwingTreeMapApplication.ColorTableCellRenderer());
                    CellEditorManager.initDefaultEditor();
                    CellEditorManager.registerEditor(Boolean.class, new SwingTreeMapApplication.BooleanCellEditorFactory());
                    // One LinkTableCellEditorRenderer instance is both the URL renderer and,
                    // through LinkCellEditorFactory, the URL editor.
                    HyperlinkTableCellEditorRenderer renderer = new LinkTableCellEditorRenderer();
                    CellRendererManager.registerRenderer(URL.class, renderer);
                    CellEditorManager.registerEditor(URL.class, new SwingTreeMapApplication.LinkCellEditorFactory(renderer));
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (AccessControlException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    private void initSynthetica() {
        UIManager.put("SidePane.alwaysShowTabText", Boolean.TRUE);
    }

    /**
     * Routes commons-logging through DaltevexLogFactory and sends SwingLogging output to a details
     * dialog with no owner frame. It then sets up log4j with a console appender on the root logger
     * and raises the root level to ERROR, so warnings and lower levels from log4j loggers are
     * dropped.
     */
    private void initLogging() {
        SwingLogging.setCommonsLogFactory(DaltevexLogFactory.class);
        SwingLogging.getInstance().setOutput(new SwingLoggingOutput[]{new DetailsDialogLoggingOutput((JFrame)null)});
        BasicConfigurator.configure();
        Logger.getRootLogger().setLevel(Level.ERROR);
    }

    /**
     * Created on the first call and returned unchanged afterwards.
     */
    public CPDirectoryChooser<JFrame, File> getDirectoryChooser() {
        if (this.directoryChooser == null) {
            this.directoryChooser = new SwingDirectoryChooser();
        }

        return this.directoryChooser;
    }

    /**
     * Loaded once, from icon32x32.gif found relative to the TreeMap class, then cached.
     */
    protected Image getApplicationIcon() {
        if (this.applicationIcon == null) {
            this.applicationIcon = (new ImageIcon(TreeMap.class.getResource("icon32x32.gif"))).getImage();
        }

        return this.applicationIcon;
    }

    /**
     * Built on first use from TreeMapPreferencesRoot, the TreeMapResource bundle, the default
     * locale at that moment and TreeMapResource's preferences. A later change to the default
     * locale does not rebuild it.
     */
    public ResourcesModel getResourcesModel() {
        if (this.resourcesModel == null) {
            this.resourcesModel = new ResourceBundleResourcesModel(TreeMapPreferencesRoot.class, TreeMapResource.class, Locale.getDefault(), TreeMapResource.getPreferences());
        }

        return this.resourcesModel;
    }

    /**
     * Each call wraps the one shared resources model in a new WeakResourcesModel. createStatusBar
     * uses this, so every status bar gets its own wrapper over the same model.
     */
    public ResourcesModel createResourcesModel() {
        return new WeakResourcesModel(this.getResourcesModel());
    }

    @Override
    protected CPStatusBar<JComponent> createStatusBar(CPWindow<JFrame, JComponent> window, TreeMapView<JComponent, JavaTreeMapDocument> view) {
        try {
            SwingTreeMapStatusBar statusBar = new SwingTreeMapStatusBar(new SwingTreeMapApplication.ShowAboutAction(this, window), this.createResourcesModel(), null);
            if (view.getDocument() != null) {
                statusBar.setModel(view.getDocument().getTreeMapModel());
            }

            return statusBar;
        } catch (UnsupportedClassVersionError e) {
            return super.createStatusBar(window, view);
        }
    }

    @Override
    public TreeMapView<JComponent, JavaTreeMapDocument> createView(JFrame window, JavaTreeMapDocument document) {
        // The expert flag is true only in Expert mode, and each view receives its own local
        // properties.
        JideTreeMapView view = new JideTreeMapView(this, window, this.getMode() == DocumentBasedApplication.Mode.Expert, this.createLocalProperties());
        // init runs before the document is attached, so the view is set up by the time setDocument
        // gives it data.
        view.init();
        view.setDocument(document);
        return view;
    }

    @Override
    protected void customizeEmptyView(SwingDragDropHere dragDropHere, CPWindow<JFrame, JComponent> window) {
        super.customizeEmptyView(dragDropHere, window);
        JLabel label = new JLabel();
        label.setText("<html>or load document from <b>server</b></html>");
        label.setVerticalTextPosition(SwingConstants.BOTTOM);
        label.setHorizontalTextPosition(SwingConstants.CENTER);
        label.setForeground(Color.GRAY);
        label.setFont(new Font("Monospace", Font.PLAIN, 24));
        dragDropHere.addComponent(label);
        final MComboBox<UICommand> onlineMenu = new MComboBox();
        // Added first, so it becomes the initial selection and no command is selected at startup.
        // Selecting it again does nothing because of the null check in the listener.
        onlineMenu.addItem((UICommand)null);
        dragDropHere.addComponent(onlineMenu);
        // The property is split on commas. For example, "a,b" starts two background
        // PopulateOpenDatasetCommands, and each one appends its own commands when it finishes.
        // When the property is unset, the default gives one server.
        String servers = System.getProperty("treemap.server.url", "https://datasets.example/");
        if ( servers != null) {
            for (String server : servers.split(",")) {
                // The callback receives the finished populate command. Because Swing components
                // should only be changed on the event dispatch thread, it does no UI work itself
                // and passes that work to runAsyncUIThread.
                this.runAsyncBackground(new PopulateOpenDatasetCommand(this, window, server), new DocumentBasedApplication.Callback<PopulateOpenDatasetCommand<JFrame, JComponent>, Object>() {
                    @Override
                    public Object execute(final PopulateOpenDatasetCommand<JFrame, JComponent> populateCommand) {
                        SwingTreeMapApplication.this.runAsyncUIThread(new Command() {
                            private final WeakActionListeners actionListeners = new WeakActionListeners();

                            @Override
                            public void execute() {
                                List<UICommand> commands = populateCommand.getCommands();
                                for (UICommand command : commands) {
                                    onlineMenu.addItem(command);
                                }

                                // The listener is created through WeakActionListeners together
                                // with onlineMenu rather than added directly.
                                onlineMenu.addActionListener(this.actionListeners.create(new ActionListener() {
                                    @Override
                                    public void actionPerformed(ActionEvent e) {
                                        UICommand selectedItem = (UICommand)onlineMenu.getSelectedItem();
                                        if (selectedItem != null) {
                                            // The command receives the inner ActionListener as its
                                            // source object.
                                            selectedItem.execute(this);
                                        }

                                    }
                                }, onlineMenu));
                            }
                        });
                        return null;
                    }
                });
            }
        }

    }

    @Override
    public JavaTreeMapDocument openLocalDocument(File file, String content, JFrame window) throws OpenDocumentException {
        if (file.getName().endsWith(".json")) {
            try {
                // Reads the whole file into one string. The .json test above is case-sensitive, so
                // a file named A.JSON takes the data-source branch instead.
                String json = JSONTableModel.convertStreamToString(new FileInputStream(file));
                JsonValue root = Json.instance().parse(json);
                JsonArray data = (JsonArray)((JsonObject)root).get("data");
                JsonDataFrame jsonDataFrame = new JsonDataFrame(data);
                DataFrame dataFrame = new DefaultDataFrame(jsonDataFrame, true);
                // Unlike createDocument, this passes null for the persistence and applies no
                // default settings. The data source is still looked up from the file, and the
                // document URL is the file URI in external form.
                JavaTreeMapDocument document = new JavaTreeMapDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataFrame, null, (CPFactory)SwingFactory.getInstance(), (ColorMapFactory)SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance(), DataSourceFactory.getDataSource(file));
                if (root instanceof JsonObject) {
                    // When the TreeMap member exists, its settings are loaded into the new
                    // document through TreeMapPersistence, which reads it as a JsonML element.
                    // DefaultElementFactory is shared by the persistence and its color-map state.
                    JsonObject treeMap = (JsonObject)((JsonObject) root).get("TreeMap");
                    if (treeMap != null) {
                        ElementFactory elementFactory = new DefaultElementFactory();
                        TreeMapPersistence<Color, Font, File> persistance = new TreeMapPersistence(document, SwingFactory.getInstance(), SwingFactory.getInstance(), AggregationFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), AlgorithmFactory.getInstance(), elementFactory, new DefaultColorMapState(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), elementFactory));
                        persistance.load(new JsonMLElement(treeMap));
                    }
                }

                return document;
            } catch (FileNotFoundException e) {
                throw new OpenDocumentException("File not found " + file.getName(), e);
            } catch (IOException e) {
                throw new OpenDocumentException("Could not read file " + file.getName(), e);
            } catch (NullPointerException e) {
                throw new OpenDocumentException("Could not decode file " + file.getName(), e);
            } catch (Throwable e) {
                throw new OpenDocumentException("Unknown error reading " + file.getName(), e);
            }
        } else {
            try {
                DataSource dataSource = DataSourceFactory.getDataSource(file);
                System.currentTimeMillis();
                MutableDataFrame dataFrame = dataSource.loadDataFrame(window);
                // The file's URI in external form becomes the document URL, for example
                // file:/tmp/a.csv for /tmp/a.csv.
                JavaTreeMapDocument document = this.createDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataSource, dataFrame);
                return document;
            } catch (FileNotFoundException e) {
                throw new OpenDocumentException("File not found " + file.getName(), e);
            } catch (IOException e) {
                throw new OpenDocumentException("Could not read file " + file.getName(), e);
            } catch (SQLException e) {
                throw new OpenDocumentException("Could not execute query contained in file " + file.getName(), e);
            } catch (NullPointerException e) {
                throw new OpenDocumentException("Could not decode file " + file.getName(), e);
            } catch (Throwable e) {
                throw new OpenDocumentException("Unknown error reading " + file.getName(), e);
            }
        }
    }

    @Override
    public JavaTreeMapDocument openRemoteDocument(String name, String url, String content) throws OpenDocumentException {
        try {
            URL u = new URL(url);
            DataSource dataSource = DataSourceFactory.getDataSource(u);
            MutableDataFrame dataFrame = dataSource.loadDataFrame((JFrame)null);
            JavaTreeMapDocument document = this.createDocument(name, url, dataSource, dataFrame);
            return document;
        } catch (MalformedURLException e) {
            throw new OpenDocumentException("Invalid location " + url, e);
        } catch (IOException e) {
            throw new OpenDocumentException("Could not read file " + url, e);
        } catch (SQLException e) {
            throw new OpenDocumentException("Could not execute query contained in file " + url, e);
        } catch (NullPointerException e) {
            throw new OpenDocumentException("Could not decode file " + url, e);
        } catch (Throwable e) {
            throw new OpenDocumentException("Unknown error reading " + url, e);
        }
    }

    @Override
    public JavaTreeMapDocument createDocument(String name, String url, DataSource dataSource, MutableDataFrame<Integer, String, Object> dataFrame) {
        XomElementFactory elementFactory = new XomElementFactory();
        JavaTreeMapDocument document = new JavaTreeMapDocument(name, url, dataFrame, new DefaultDataSourcePersistence(dataSource), (CPFactory)SwingFactory.getInstance(), (ColorMapFactory)SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance(), dataSource);
        // Null when the data source holds no treemap document; then only the defaults apply.
        Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);

        try {
            Element defaultSettings = TreeMap.getDefaultSettings();
            if (defaultSettings != null) {
                JavaTreeMapApplication.loadSettings((CPFactory)SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, defaultSettings);
            }
        } catch (RuntimeException e) {
            SwingLogging.getInstance().process(e);
        }

        if (xml != null) {
            JavaTreeMapApplication.loadSettings((CPFactory)SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, xml.getRootElement());
        }

        return document;
    }

    @Override
    public UICommand getReloadCommand(final TreeMapView<JComponent, JavaTreeMapDocument> view) {
        return new ReloadUICommand(this, view, (File)null) {
            @Override
            public void execute(Object source) {
                JavaTreeMapDocument document = view.getDocument();
                DataSource dataSource = document.getDataSource();

                try {
                    DataFrame dataFrame = new DefaultDataFrame(dataSource.getOriginalDataSource().loadDataFrame(null));
                    document.setDataFrame(dataFrame);
                } catch (IOException e) {
                    Logging.getInstance().process(e);
                } catch (SQLException e) {
                    Logging.getInstance().process(e);
                }

            }
        };
    }

    @Override
    public void saveView(TreeMapView<JComponent, JavaTreeMapDocument> view) {
    }

    @Override
    public void saveView(TreeMapView<JComponent, JavaTreeMapDocument> view, File file, FileType fileType) {
        // Saves the view's document with the chosen file and type.
        saveDocument(view.getDocument(), file, fileType);
    }

    /**
     * The JSON file type is written as JSON text. Every other type becomes a zip with two entries,
     * in this order: datasource.ser, holding the frame as a serialized externalizable table model,
     * and then treemap.xml, holding the settings tree. IO errors surface as UncheckedIOException.
     */
    public static void saveDocument(TreeMapDocument document, File file, FileType fileType) {
        if (fileType == JsonFileType.getInstance()) {
            try {
                String jsonOutput = JavaTreeMapApplication.saveToJSON(document, SwingFactory.getInstance(), SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());
                // getBytes with no argument encodes with the platform default charset.
                Files.write(file.toPath(), jsonOutput.getBytes());
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        } else {
            try {
                // The settings tree is built before the output file is opened. If building it
                // throws, the file is not opened or truncated.
                com.daltevex.persistence.Element root = JavaTreeMapApplication.save(document, file, SwingFactory.getInstance(), SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance());
                // Try-with-resources closes the zip stream, which finishes the archive after both
                // entries.
                try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
                    ZipEntry dataSourceEntry = new ZipEntry("datasource.ser");
                    zos.putNextEntry(dataSourceEntry);
                    // Turns the frame into a table model that ObjectOutputStream can write.
                    TableModel tableModel = TableHelper.getExternalizableTableModel(new DataFrameTableModel(document.getDataFrame()));
                    // Left unclosed, because closing it would also close the zip stream before
                    // treemap.xml is written.
                    ObjectOutputStream oout = new ObjectOutputStream(zos);
                    oout.writeObject(tableModel);
                    zos.closeEntry();
                    zos.putNextEntry(new ZipEntry("treemap.xml"));
                    (new XmlElementSerializer()).write(zos, root);
                    zos.closeEntry();
                }
            } catch (IOException e) {
                // Write errors are rethrown, so callers can tell a failed save from a successful
                // one.
                throw new UncheckedIOException(e);
            }

        }
    }

    /**
     * When the window has a view, that view shows its own About. Otherwise an AboutAction using
     * about.jpg and no parent is run directly with a synthetic event.
     */
    public void showAbout(CPWindow<JFrame, JComponent> window) {
        TreeMapView<JComponent, JavaTreeMapDocument> view = this.getApplicationState().getView(window);
        if (view != null) {
            view.showAbout();
        } else {
            AboutAction aboutAction = new AboutAction(this.getResourcesModel(), "about.jpg", this.getApplicationModel(), null);
            aboutAction.actionPerformed(new ActionEvent(this, 0, ""));
        }

    }

    public FileType[] getOpenFileTypes() {
        // Lists the 25 file types offered for opening. A JSON file still takes the direct parse
        // path in openLocalDocument only when its name ends in .json.
        return new FileType[]{TreeMapFileType.getInstance(), MicrosoftExcelFileType.getInstance(), CommaDelimitedFileType.getInstance(), TabDelimitedFileType.getInstance(), JsonFileType.getInstance(), ODFSpreadsheetFileType.getInstance(), ParquetFileType.getInstance(),
                ZipFileType.getInstance(), JarFileType.getInstance(), TreeMLFileType.getInstance(), HCILFileType.getInstance(), GeoJSONFileType.getInstance(), ShapefileFileType.getInstance(), SPSSFileType.getInstance(), SASFileType.getInstance(), MicrosoftAccessFileType.getInstance(),
                MicrosoftProjectDataInterchangeFileType.getInstance(), MicrosoftProjectExchangeFileType.getInstance(), MicrosoftProjectFileType.getInstance(), TextTagCloudFileType.getInstance(), RTFTagCloudFileType.getInstance(), HTMLTagCloudFileType.getInstance(), InfoScopeFileType.getInstance(), HighDFileType.getInstance(), CartoPlotFileType.getInstance()};
    }

    public FileType[] getSaveFileTypes() {
        // Normal mode offers only the treemap format. Expert mode also offers JSON, which
        // saveDocument writes as text instead of a zip. Any other mode throws.
        switch(this.getMode()) {
            case Normal:
                return new FileType[]{TreeMapFileType.getInstance()};
            case Expert:
                return new FileType[]{TreeMapFileType.getInstance(), JsonFileType.getInstance()};
            default:
                throw new UnsupportedOperationException("Unsuported mode " + this.getMode());
        }
    }



    /**
     * Binds one window, so the status bar's About control calls showAbout for the window it
     * belongs to.
     */
    private static class ShowAboutAction extends AbstractAction {
        private final SwingTreeMapApplication application;
        private final CPWindow<JFrame, JComponent> window;

        public ShowAboutAction(SwingTreeMapApplication application, CPWindow<JFrame, JComponent> window) {
            this.application = application;
            this.window = window;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            this.application.showAbout(this.window);
        }
    }

    /**
     * Renders HtmlString cells as HTML. The text is wrapped in html tags when needed, then drawn
     * by the context-sensitive renderer. It is registered only for HtmlString, which the cast
     * requires.
     */
    private static class HtmlStringCellRenderer extends ContextSensitiveCellRenderer {
        private HtmlStringCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            return super.getTableCellRendererComponent(table, this.addTag((HtmlString)value), isSelected, hasFocus, row, column);
        }

        /**
         * Example: "<b>x</b>" becomes "<html><b>x</b></html>", while "<html>y</html>" is returned
         * as is, and null stays null. The prefix test is case-sensitive, so "<HTML>z" is wrapped
         * again.
         */
        public String addTag(HtmlString value) {
            if (value != null) {
                return !value.toString().startsWith("<html>") ? "<html>" + value + "</html>" : value.toString();
            } else {
                return null;
            }
        }
    }

    /**
     * Lets the base color renderer build the component, then applies the table's context-sensitive
     * colors, font and border for the selection and focus state.
     */
    private static class ColorTableCellRenderer extends com.daltevex.util.swing.table.ColorTableCellRenderer {
        private ColorTableCellRenderer() {
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean selected, boolean hasFocus, int row, int column) {
            Component component = super.getTableCellRendererComponent(table, value, selected, hasFocus, row, column);
            ContextSensitiveCellRenderer.installColorFontAndBorder(table, component, selected, hasFocus, row, column);
            return component;
        }
    }

    /**
     * Each create call returns a new DefaultCellEditor around a fresh checkbox renderer, so
     * Boolean editors are never shared between cells.
     */
    private static class BooleanCellEditorFactory implements CellEditorFactory {
        private BooleanCellEditorFactory() {
        }

        public CellEditor create() {
            return new DefaultCellEditor(new BooleanCheckBoxCellRenderer());
        }
    }

    /**
     * Shows URL cells as hyperlink buttons. A click parses the button text as a URL and opens it
     * only when the desktop supports the BROWSE action. Parse and browse errors are printed, not
     * thrown.
     */
    private static class LinkTableCellEditorRenderer extends HyperlinkTableCellEditorRenderer {

        private final SimpleTableCellRenderer nullComponent;

        public LinkTableCellEditorRenderer() {
            nullComponent = new SimpleTableCellRenderer();
            // Opens the clicked link in the system browser
            this.setActionListener((e) -> {
                Object source = e.getSource();

                try {
                    JideButton button = (JideButton)source;
                    String text = button.getText();
                    // Empty text, which is what null cells show, is skipped before parsing.
                    if (text != null && text.length() > 0) {
                        URL value = new URL(text);
                        // Without desktop browse support, the click has no effect.
                        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                            try {
                                Desktop.getDesktop().browse(value.toURI());
                            } catch (IOException browseException) {
                                browseException.printStackTrace();
                            } catch (URISyntaxException syntaxException) {
                                syntaxException.printStackTrace();
                            }
                        }
                    }
                } catch (MalformedURLException urlException) {
                    urlException.printStackTrace();
                }

            });
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // A null cell becomes an empty string, so the hyperlink editor always receives a
            // value.
            if(value == null)
                value = "";

            if(value != null) {
                return super.getTableCellEditorComponent(table, value, isSelected, row, column);
            } else
                return null;
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            // Same null handling as the editor: a null URL cell is rendered through the hyperlink
            // renderer as an empty link.
            if(value == null)
                value = "";

            if(value != null) {
                return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            } else {
                return this.nullComponent;
            }
        }
    }

    /**
     * Returns the same shared renderer on every call, so URL cells edit through the component that
     * also renders them.
     */
    private static class LinkCellEditorFactory implements CellEditorFactory {
        private final HyperlinkTableCellEditorRenderer renderer;

        public LinkCellEditorFactory(HyperlinkTableCellEditorRenderer renderer) {
            this.renderer = renderer;
        }

        public CellEditor create() {
            return this.renderer;
        }
    }



    /**
     * Looks up the view of the active window and prints the window and view to standard error. The
     * result is null when that window has no view. A view that is not a SwingTreeMapView fails the
     * cast.
     */
    public SwingTreeMapView getFocusedView() {
        CPWindow<JFrame, JComponent> activeWindow = getWindowManager().getActiveWindow();
        System.err.println("Active window: " + activeWindow);
        TreeMapView view = getApplicationState().getView(activeWindow);
        System.err.println("View: " + view);

        return (SwingTreeMapView) view;
    }

    public Component getRootWindow() {
        // The native frame behind the currently active window.
        return this.getWindowManager().getActiveWindow().getNativeWindow();
    }
    public void waitUntilReady() {}

    public void setFocusedModelDirty(boolean dirty) {}
}
