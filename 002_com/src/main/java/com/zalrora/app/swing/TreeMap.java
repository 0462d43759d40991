/*
 * Launches the treemap application either as an interactive Swing GUI or as a headless one-shot
 * exporter. main parses the command line into local variables and into an XML settings tree that
 * is built lazily in static fields, and it can also read a settings file named by an option.
 * findDefaultSettings then scans a fixed list of directories for a default settings file. With
 * --out, the input data file is loaded into a document, the default, embedded, file and
 * command-line settings are applied in that order, and the treemap is laid out off-screen and
 * saved. Otherwise init builds the GUI application, and start runs on its UI thread with the input
 * file name.
 */
package com.zalrora.app.swing;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.application.treemap.TreeMapPreferencesRoot;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.common.collection.JavaCollectionFactory;
import com.daltevex.common.collection.PluggableCollectionFactory;
import com.daltevex.common.geom.Dimension;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.data.source.DataSource;
import com.daltevex.data.source.DataSourceFactory;
import com.daltevex.format.swing.SwingFormatFactory;
import com.daltevex.igraphics.swing.SwingImageFactory;
import com.daltevex.license.LicenseModel;
import com.daltevex.molap.dataframe.MutableDataFrame;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.resources.ResourceBundleResourcesModel;
import com.daltevex.resources.ResourcesModel;
import com.daltevex.resources.properties.PropertiesModel;
import com.daltevex.util.cli.CLArgsParser;
import com.daltevex.util.cli.CLOption;
import com.daltevex.util.cli.CLOptionDescriptor;
import com.daltevex.util.cli.CLUtil;
import com.daltevex.util.registration.RegisterAction;
import com.daltevex.util.swing.export.format.AbstractRasterExportFormat;
import com.daltevex.util.swing.export.format.DefaultContentProvider;
import com.daltevex.util.swing.export.format.ExportFormat;
import com.zalrora.app.document.TreeMapDocument;
import com.zalrora.app.java.TreeMapResource;
import com.zalrora.app.java.document.JavaTreeMapApplication;
import com.zalrora.app.swing.document.SwingTreeMapApplication;
import com.zalrora.app.swing.document.export.ExportGraphicsAction;
import com.zalrora.swing.SwingTreeMap;

import java.awt.Component;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.UIManager;

import nu.xom.Attribute;
import nu.xom.Builder;
import nu.xom.Document;
import nu.xom.Element;
import nu.xom.ParsingException;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * Holds no per-instance state: every settings field is static and is filled by main before the
 * export or the GUI reads it, so the getters only return meaningful values after main has parsed
 * the arguments.
 */
public class TreeMap {
    public static final ApplicationModel applicationModel = ApplicationModelFactory.TREEMAP;

    /**
     * Set first from the "expert" system property and then forced to true by --expert, so the
     * option wins over the property. It is read again when init builds the GUI and when the export
     * formats are listed.
     */
    public static boolean expertMode;
    /**
     * Root element of the file given with --settings. It stays null when that option is absent or
     * its file fails to parse. With several --settings options, the last one that parses wins.
     */
    private static Element fileSettings = null;
    /**
     * Root "TreeMap" element that collects every layout, configuration and settings option from
     * the command line. It stays null when no such option is given, which is how the export path
     * knows to skip applying it.
     */
    private static Element commandLineSettings = null;
    /**
     * The Configuration, Layout and Settings elements are each created on first use and appended
     * under commandLineSettings, so their order among its children follows the order in which
     * their options first appear.
     */
    private static Element configuration = null;
    private static Element layout = null;
    private static Element settings = null;
    /**
     * Result of findDefaultSettings. It holds either the whole root of the first default settings
     * file found, or a fresh "TreeMap" root wrapping only a copy of that file's Layout child. It
     * is null when no file was found or parsed.
     */
    private static Element defaultSettings = null;

    /**
     * Option ids handed to the parser and matched in the switch in main. They must stay distinct
     * from one another so that each case selects exactly one option.
     */
    private static final int LANGUAGE_OPT = 108;
    private static final int EXPERT_OPT = 101;
    private static final int DISABLE_LOGGING_OPT = 103;
    private static final int HELP_OPT = 104;
    private static final int LF_OPT = 102;
    private static final int UI_SCALING_OPT = 117;
    private static final int GROUPBY_OPT = 97;
    private static final int LABEL_OPT = 98;
    private static final int BACKGROUND_OPT = 107;
    private static final int COLOR_OPT = 99;
    private static final int SIZE_OPT = 115;
    private static final int HEIGHT_OPT = 72;
    private static final int COLORMAP_OPT = 1;
    private static final int ALGORITHM_OPT = 2;
    private static final int AGGREGATION_OPT = 3;
    private static final int SCALE_OPT = 4;
    private static final int NESTING_OPT = 5;
    private static final int ORDERING_OPT = 6;
    private static final int DEPTH_OPT = 7;
    private static final int LABELING_OPT = 8;
    private static final int RENDERING_OPT = 9;
    private static final int DIMENSION_OPT = 100;
    private static final int DPI_OPT = 12;
    private static final int SETTINGS_OPT = 10;
    private static final int OUT_OPT = 11;

    /**
     * Descriptors of every supported option. The same array drives both parsing and the usage text
     * printed for --help, so adding an option here also requires a matching case in main.
     */
    private static final CLOptionDescriptor[] options = {
            new CLOptionDescriptor("language", CLOptionDescriptor.ARGUMENT_REQUIRED, LANGUAGE_OPT, "Set the default language"),
            new CLOptionDescriptor("expert", CLOptionDescriptor.ARGUMENT_DISALLOWED, EXPERT_OPT, "Run TreeMap in expert mode"),
            new CLOptionDescriptor("disable-logging", CLOptionDescriptor.ARGUMENT_DISALLOWED, DISABLE_LOGGING_OPT, "Disable logging window"),
            new CLOptionDescriptor("lf", CLOptionDescriptor.ARGUMENT_REQUIRED, LF_OPT, "Set the look and feel"),
            new CLOptionDescriptor("uiscaling", CLOptionDescriptor.ARGUMENT_REQUIRED, UI_SCALING_OPT, "Scale the UI"),
            new CLOptionDescriptor("help", CLOptionDescriptor.ARGUMENT_DISALLOWED, HELP_OPT, "Show the help"),
            new CLOptionDescriptor("label", CLOptionDescriptor.ARGUMENT_REQUIRED, LABEL_OPT, "Set the variable to use for labeling"),
            new CLOptionDescriptor("background", CLOptionDescriptor.ARGUMENT_REQUIRED, BACKGROUND_OPT, "Set the variable to use as background"),
            new CLOptionDescriptor("groupby", CLOptionDescriptor.ARGUMENT_REQUIRED, GROUPBY_OPT, "Set the variable to use to groupBy"),
            new CLOptionDescriptor("color", CLOptionDescriptor.ARGUMENT_REQUIRED, COLOR_OPT, "Set the variable to use for coloring"),
            new CLOptionDescriptor("size", CLOptionDescriptor.ARGUMENT_REQUIRED, SIZE_OPT, "Set the variable to use to display the size"),
            new CLOptionDescriptor("height", CLOptionDescriptor.ARGUMENT_REQUIRED, HEIGHT_OPT, "Set the variable to use to display the height"),
            new CLOptionDescriptor("colormap", CLOptionDescriptor.ARGUMENT_REQUIRED, COLORMAP_OPT, "Set the colormap to use"),
            new CLOptionDescriptor("algorithm", CLOptionDescriptor.ARGUMENT_REQUIRED, ALGORITHM_OPT, "Set the TreeMap algorithm to use"),
            new CLOptionDescriptor("aggregation", CLOptionDescriptor.ARGUMENT_REQUIRED, AGGREGATION_OPT, "Set the aggregation method to use"),
            new CLOptionDescriptor("scale", CLOptionDescriptor.ARGUMENT_REQUIRED, SCALE_OPT, "Set the scaling method to use"),
            new CLOptionDescriptor("nesting", CLOptionDescriptor.ARGUMENT_REQUIRED, NESTING_OPT, "Set the nesting method to use"),
            new CLOptionDescriptor("ordering", CLOptionDescriptor.ARGUMENT_REQUIRED, ORDERING_OPT, "Set the ordering method to use"),
            new CLOptionDescriptor("depth", CLOptionDescriptor.ARGUMENT_REQUIRED, DEPTH_OPT, "Set the depth scheme to use"),
            new CLOptionDescriptor("labeling", CLOptionDescriptor.ARGUMENT_REQUIRED, LABELING_OPT, "Set the labeling method to use"),
            new CLOptionDescriptor("rendering", CLOptionDescriptor.ARGUMENT_REQUIRED, RENDERING_OPT, "Set the rendering method to use"),
            new CLOptionDescriptor("dimension", CLOptionDescriptor.ARGUMENT_REQUIRED, DIMENSION_OPT, "Specify the dimension of the treemap (default is 608;569)"),
            new CLOptionDescriptor("dpi", CLOptionDescriptor.ARGUMENT_REQUIRED, DPI_OPT, "Specify the DPI of the ouptut treemap (default is 72)"),
            new CLOptionDescriptor("settings", CLOptionDescriptor.ARGUMENT_REQUIRED, SETTINGS_OPT, "Load a particular settings file"),
            new CLOptionDescriptor("out", CLOptionDescriptor.ARGUMENT_REQUIRED, OUT_OPT, "Specify the output file"),
    };

    static {
        // Installs the plain Java collection implementation as the global factory in the static
        // initializer, before main or any library code can ask for collections.
        PluggableCollectionFactory.setInstance(new JavaCollectionFactory());

        // These platform properties must be set before the GUI toolkit starts so that the
        // application name shows in the system menu. Setting them in a static block guarantees
        // that order.
        System.setProperty("apple.awt.application.name", applicationModel.getName());
        System.setProperty("com.apple.mrj.application.apple.menu.about.name", applicationModel.getName());
        // The HTTP user agent reads as edition, name and " v. " plus version, for example "Pro
        // TreeMap v. 4.0" for those three values.
        System.setProperty("http.agent", applicationModel.getEdition() + " " + applicationModel.getName() + " v. " + applicationModel.getVersion());
    }

    /**
     * Searches, in order, the working directory, the user's home directory and two
     * installer-supplied directories, and uses the first file named TreeMap.mtms (in any letter
     * case) that parses. A file that fails to parse or read only prints its stack trace, and the
     * search moves on to the next directory. Along the way it may register a license from the
     * file's attributes. The result is stored in defaultSettings.
     */
    private static void findDefaultSettings(ResourcesModel resourcesModel) {
        // Only directories whose property is set and that exist on disk are added. If two
        // properties point at the same directory, it is scanned twice, which is harmless because
        // the loop stops at the first success.
        final List<File> defaultSettingsDirectories = new ArrayList<File>();
        final String userDir = System.getProperty("user.dir");
        if (userDir != null) {
            final File dir = new File(userDir);
            if (dir.exists()) {
                defaultSettingsDirectories.add(dir);
            }
        }
        final String userHome = System.getProperty("user.home");
        if (userHome != null) {
            final File dir = new File(userHome);
            if (dir.exists()) {
                defaultSettingsDirectories.add(dir);
            }
        }
        final String appDir = System.getProperty("install4j.appDir");
        if (appDir != null) {
            final File dir = new File(appDir);
            if (dir.exists()) {
                defaultSettingsDirectories.add(dir);
            }
        }
        final String exeDir = System.getProperty("install4j.exeDir");
        if (exeDir != null) {
            final File dir = new File(exeDir);
            if (dir.exists()) {
                defaultSettingsDirectories.add(dir);
            }
        }

        // The license is loaded from stored preferences before the search, so a file's user and
        // key attributes are only consulted when that stored license does not verify.
        RegisterAction registerAction = new RegisterAction(applicationModel);
        LicenseModel licenseModel = registerAction.loadLicenseData(resourcesModel.getPropertiesModel());

        // Stays null unless a file parses, because it is only assigned after builder.build
        // returns.
        Element settings = null;
        System.out.println("Looking for settings in " + defaultSettingsDirectories);
        for (final File directory : defaultSettingsDirectories) {
            final File[] files = directory.listFiles(new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    return name.equalsIgnoreCase("TreeMap.mtms");
                }
            });
            // listFiles returns null for an unreadable directory. When several names match in
            // different letter case, only the first one listed is read.
            if (files != null && files.length > 0) {
                // A non-validating builder, so the settings file needs no DTD or schema.
                final Builder builder = new Builder(false);
                try {
                    System.out.println("Using settings from " + files[0]);
                    final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(files[0]));
                    final Document treemap = builder.build(bis);
                    settings = treemap.getRootElement();

                    // Registration from the file is attempted only for a root element named
                    // "TreeMap" that carries both a user and a key attribute. Otherwise the
                    // license is left as loaded.
                    if (licenseModel.verify() != LicenseModel.State.Valid) {
                        // try to register from settings
                        if (settings.getLocalName().equals("TreeMap")) {
                            final Attribute userAttribute = settings.getAttribute("user");
                            final Attribute keyAttribute = settings.getAttribute("key");

                            if (userAttribute != null && keyAttribute != null) {
                                licenseModel = registerAction.loadLicenseData(userAttribute.getValue(), keyAttribute.getValue());
                            }
                        }
                    }

                    // Only the layout part of the settings file is kept
                    Element layout = settings.getFirstChildElement("Layout");
                    // Without a Layout child, the whole parsed root is kept as the default
                    // settings. With one, only a copy of that Layout is kept, under a new
                    // "TreeMap" root.
                    if (layout != null) {
                        settings = new Element("TreeMap");
                        settings.appendChild(layout.copy());
                    }
                    // Stops at the first file that parsed, so directories earlier in the list take
                    // priority over later ones.
                    break;
                } catch (ParsingException e) {
                    // A parse or read failure leaves settings unchanged and lets the loop try the
                    // next directory.
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        defaultSettings = settings;
    }

    public TreeMap() {
    }

    public static ApplicationModel getApplicationModel() {
        return applicationModel;
    }

    public boolean isExpertMode() {
        return expertMode;
    }

    /**
     * Returns the root from --settings. It is null until main has processed that option, or when
     * the file failed to parse.
     */
    public Element getFileSettings() {
        return fileSettings;
    }

    /**
     * Creates the shared "TreeMap" root on first call. Every command-line option that feeds the
     * settings tree goes through this, which is why commandLineSettings is non-null exactly when
     * at least one such option was given.
     */
    private static Element getOrCreateCommandLineSettings() {
        if (commandLineSettings == null) {
            commandLineSettings = new Element("TreeMap");
        }
        return commandLineSettings;
    }

    /**
     * Reuses an existing Settings child of the command-line root if there is one; otherwise it
     * appends a new one. In both cases the result is cached, so later --dimension options update
     * the same element.
     */
    private static Element getSettings() {
        if (settings == null) {
            final Element treeMap = getOrCreateCommandLineSettings();
            settings = treeMap.getFirstChildElement("Settings");
            if (settings == null) {
                settings = new Element("Settings");
                treeMap.appendChild(settings);
            }
        }
        return settings;
    }

    /**
     * Lazily appends a single Layout element under the command-line root. All layout options
     * (algorithm, aggregation, scale, nesting, ordering, depth, labeling, rendering) add their
     * children here.
     */
    private static Element getLayoutFileSettings() {
        if (layout == null) {
            layout = new Element("Layout");
            getOrCreateCommandLineSettings().appendChild(layout);
        }
        return layout;
    }

    /**
     * Lazily appends a single Configuration element under the command-line root. It receives the
     * variable choices: groupby, label, background, color, size, height and colormap.
     */
    private static Element getConfigurationFileSettings() {
        if (configuration == null) {
            configuration = new Element("Configuration");
            getOrCreateCommandLineSettings().appendChild(configuration);
        }
        return configuration;
    }

    /**
     * Exposes the id of the look-and-feel option, so that code outside this class can recognise it
     * among parsed options.
     */
    public static int getLfOpt() {
        return LF_OPT;
    }

    public static Element getDefaultSettings() {
        return defaultSettings;
    }


    /**
     * Parses the arguments in a single pass. It then fixes the locale, resources and default
     * settings, picks the look and feel, and branches: with --out it exports one image and exits
     * the JVM; without it, it starts the GUI. Options are processed in command-line order, so an
     * option given twice either overwrites a local value or appends a second element, depending on
     * its case.
     */
    public static void main(String[] args) {
        final CLArgsParser parser = new CLArgsParser(args, options);
        // A malformed command line stops everything before any state is changed; only the parser's
        // message is printed.
        if (null != parser.getErrorString()) {
            System.err.println("Error: " + parser.getErrorString());
            return;
        }

        // Each entry is a CLOption whose id is either one of the option constants or the parser's
        // marker for a plain argument.
        final Vector clOptions = parser.getArguments();

        String filename = null;

        String language = null;
        boolean loggingOut = false;
        boolean loggingErr = false;
        String lf = null;
        String out = null;

        // Boolean.parseBoolean yields true only for "true" in any case, so any other value of the
        // property turns expert mode off unless --expert follows.
        final String expert = System.getProperty("expert");
        if (expert != null) {
            expertMode = Boolean.parseBoolean(expert);
        }

        String dpi = null;
        Double uiScaling = null;

        for (int i = 0; i < clOptions.size(); i++) {
            final CLOption option = (CLOption) clOptions.get(i);

            switch (option.getId()) {
                // With several plain arguments, the last one becomes the input file.
                case CLOption.TEXT_ARGUMENT:
                    // plain argument: the file to open
                    filename = option.getArgument();
                    break;

                case LANGUAGE_OPT:
                    language = option.getArgument();
                    break;

                case LF_OPT:
                    lf = option.getArgument();
                    break;

                // The factor is stored as a percentage, so --uiscaling 1.5 puts 150.0 under the
                // scale-factor key. An argument that is not a number makes parseDouble throw
                // NumberFormatException out of main.
                case UI_SCALING_OPT:
                    uiScaling = Double.parseDouble(option.getArgument());
                    final Number scaleFactor = uiScaling * 100;
                    UIManager.put("Synthetica.scaleFactor", scaleFactor);
                    break;

                // Each --groupby appends another Variable to the one GroupBy element, so several
                // levels are kept in the order they were given on the command line.
                case GROUPBY_OPT: {
                    Element groupByElement = getConfigurationFileSettings().getFirstChildElement("GroupBy");
                    if (groupByElement == null) {
                        groupByElement = new Element("GroupBy");
                        getConfigurationFileSettings().appendChild(groupByElement);
                    }
                    final Element variable = new Element("Variable");
                    variable.addAttribute(new Attribute("name", option.getArgument()));
                    groupByElement.appendChild(variable);
                }
                break;

                // Unlike --groupby, each --label creates its own Label element with one Variable,
                // so repeating the option adds sibling Label elements.
                case LABEL_OPT: {
                    Element labelElement = new Element("Label");
                    final Element variable = new Element("Variable");
                    variable.addAttribute(new Attribute("name", option.getArgument()));
                    labelElement.appendChild(variable);

                    getConfigurationFileSettings().appendChild(labelElement);
                }
                break;
                // Background, color, size and height all store the argument in a variableName
                // attribute, while colormap uses a name attribute. Each repetition appends another
                // element rather than replacing the previous one.
                case BACKGROUND_OPT: {
                    Element backgroundElement = new Element("Background");
                    backgroundElement.addAttribute(new Attribute("variableName", option.getArgument()));
                    getConfigurationFileSettings().appendChild(backgroundElement);
                }
                break;
                case COLOR_OPT: {
                    Element colorElement = new Element("Color");
                    colorElement.addAttribute(new Attribute("variableName", option.getArgument()));
                    getConfigurationFileSettings().appendChild(colorElement);
                }
                break;
                case SIZE_OPT: {
                    Element sizeElement = new Element("Size");
                    sizeElement.addAttribute(new Attribute("variableName", option.getArgument()));
                    getConfigurationFileSettings().appendChild(sizeElement);
                }
                break;
                case HEIGHT_OPT: {
                    Element heightElement = new Element("Height");
                    heightElement.addAttribute(new Attribute("variableName", option.getArgument()));
                    getConfigurationFileSettings().appendChild(heightElement);
                }
                break;
                case COLORMAP_OPT: {
                    Element colormapElement = new Element("Colormap");
                    colormapElement.addAttribute(new Attribute("name", option.getArgument()));
                    getConfigurationFileSettings().appendChild(colormapElement);
                }
                break;
                // Each layout option becomes an element of its own kind, holding the argument in a
                // name attribute, under the single Layout element.
                case ALGORITHM_OPT: {
                    Element element = new Element("Algorithm");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case AGGREGATION_OPT: {
                    Element element = new Element("Aggregation");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case SCALE_OPT: {
                    Element element = new Element("Scale");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case NESTING_OPT: {
                    Element element = new Element("Nesting");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case ORDERING_OPT: {
                    Element element = new Element("Ordering");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case DEPTH_OPT: {
                    Element element = new Element("Depth");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case LABELING_OPT: {
                    Element element = new Element("Labeling");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case RENDERING_OPT: {
                    Element element = new Element("Rendering");
                    element.addAttribute(new Attribute("name", option.getArgument()));
                    getLayoutFileSettings().appendChild(element);
                }
                break;
                case OUT_OPT: {
                    out = option.getArgument();
                }
                break;
                // The dimension string is stored as given; it is not parsed here. A repeated
                // --dimension overwrites the attribute, so the last value wins.
                case DIMENSION_OPT: {
                    final String dimension = option.getArgument();
                    Element settingsElement = getSettings();

                    Attribute dimensionAttribute = settingsElement.getAttribute("dimension");
                    if (dimensionAttribute == null) {
                        dimensionAttribute = new Attribute("dimension", dimension);
                        settingsElement.addAttribute(dimensionAttribute);
                    } else {
                        dimensionAttribute.setValue(dimension);
                    }
                    // Every --dimension also marks the dimension as fixed, setting the attribute
                    // to "true" whether or not it already existed.
                    Attribute dimensionFixedAttribute = settingsElement.getAttribute("dimensionFixed");
                    if (dimensionFixedAttribute == null) {
                        dimensionFixedAttribute = new Attribute("dimensionFixed", "true");
                        settingsElement.addAttribute(dimensionFixedAttribute);
                    } else {
                        dimensionFixedAttribute.setValue("true");
                    }
                }
                break;

                // Kept as text and converted with Float.parseFloat only when a raster export
                // format is chosen. It has no effect in the GUI path or for non-raster formats.
                case DPI_OPT: {
                    dpi = option.getArgument();
                }
                break;

                // Parsed as soon as it is seen, not deferred until after the loop. A failure
                // prints the trace and keeps any earlier fileSettings.
                case SETTINGS_OPT:
                    final Builder builder = new Builder(false);
                    try (final BufferedInputStream bis = new BufferedInputStream(new FileInputStream(option.getArgument()))) {
                        final Document treemap = builder.build(bis);
                        fileSettings = treemap.getRootElement();
                    } catch (ParsingException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    break;

                // Placed after the property read, so --expert always turns expert mode on.
                case EXPERT_OPT:
                    expertMode = true;
                    break;

                case DISABLE_LOGGING_OPT:
                    loggingOut = false;
                    loggingErr = false;
                    break;

                // Prints the usage text built from the same descriptor array; the loop then
                // carries on with the remaining options.
                case HELP_OPT:
                    CLUtil.printUsage(applicationModel, options);
                    break;

                default:
                    break;
            }
        }
        // Headless mode must be set before any AWT toolkit is initialised; it is read once at that
        // point, so setting it later in the export branch would have no effect.
        if (out != null) {
            System.setProperty("java.awt.headless", "true");
        }

        final Locale locale;
        // Only the language is taken from the option, and the country comes from the current
        // default. For example, --language fr with a default of en_US gives fr_US. The new locale
        // also becomes the JVM-wide default.
        if (language != null) {
            locale = new Locale(language, Locale.getDefault().getCountry());
            Locale.setDefault(locale);
        } else {
            locale = Locale.getDefault();
        }

        // The resources model supplies the stored properties used below for the look and feel, and
        // it is passed to findDefaultSettings for license loading.
        ResourceBundleResourcesModel resourcesModel = new ResourceBundleResourcesModel(TreeMapPreferencesRoot.class, TreeMapResource.class, locale, TreeMapResource.getPreferences());
        PropertiesModel propertiesModel = resourcesModel.getPropertiesModel();

        // Runs after the locale and resources are ready, and in both branches, so defaultSettings
        // is set before the export applies it or the GUI reads it.
        findDefaultSettings(resourcesModel);

        // The look and feel is chosen by priority: the --lf option first, then the stored
        // "lookandfeel" property, then the built-in default name below.
        if (lf == null && propertiesModel != null) {
            lf = (String) propertiesModel.getValue("lookandfeel");
        }

        if (lf == null) {
            lf = "synthetica-whitevision";
        }

        // Export path: runs the whole job in this thread and always ends with System.exit, with
        // status 1 on a load failure and 0 otherwise.
        if (out != null) {
            // The basic console configuration with its root level raised to ERROR keeps library
            // log output out of the batch run.
            BasicConfigurator.configure();
            Logger.getRootLogger().setLevel(Level.ERROR);

            // filename comes from the plain argument; --out with no input file is an error.
            if (filename == null) {
                System.err.println("No input file for --out");
                System.exit(1);
            }
            // The data source implementation is chosen from the file itself by the factory.
            final File file = new File(filename);
            final DataSource dataSource = DataSourceFactory.getDataSource(file);
            try {
                // Loads the full data frame, passing null as the only argument. IOException and
                // SQLException from here on are caught below.
                final MutableDataFrame<Integer, String, Object> dataFrame = dataSource.loadDataFrame(null);
                // The document takes the file name as its title and the file's URL as its
                // location, with null for its fourth argument.
                final TreeMapDocument document = new TreeMapDocument(file.getName(), file.toURI().toURL().toExternalForm(), dataFrame, null, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), SwingImageFactory.getInstance());

                // Settings are applied in a fixed order: default file, settings embedded in the
                // data source, the --settings file, then the command-line tree. Each later call
                // works on the document as left by the earlier ones.
                if (defaultSettings != null) {
                    JavaTreeMapApplication.loadSettings(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, defaultSettings);
                }

                // Settings stored inside the data source itself for this application. A null
                // result means there are none and this step is skipped.
                final Document xml = dataSource.getDocument(ApplicationModelFactory.TREEMAP);
                if (xml != null) {
                    JavaTreeMapApplication.loadSettings(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, xml.getRootElement());
                }

                if (fileSettings != null) {
                    JavaTreeMapApplication.loadSettings(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, fileSettings);
                }
                if (commandLineSettings != null) {
                    JavaTreeMapApplication.loadSettings(SwingFactory.getInstance(), SwingPaletteFactory.getInstance(), SwingFormatFactory.getInstance(), document, commandLineSettings);
                }

                // The view is built from the document's model only after all settings are applied,
                // so it starts from the final layout and configuration.
                final SwingTreeMap<?, ?, ?> treeMap = new SwingTreeMap(document.getTreeMapModel());

                // A missing size or a zero or negative side falls back to 608 by 569, the default
                // named in the --dimension help text.
                Dimension dimension = treeMap.getModel().getSettings().getDimension();
                if (dimension == null || dimension.getWidth() <= 0 || dimension.getHeight() <= 0) {
                    // fall back to the default output size
                    treeMap.getModel().getSettings().setDimension(new Dimension(608, 569));
                }
                // Re-read because the fallback above may have replaced it.
                dimension = treeMap.getModel().getSettings().getDimension();

                // The component has no window in headless mode, so its size is set directly.
                // waitUntilReady then blocks until the view is ready before anything is exported.
                treeMap.getView().getNativeComponent().setSize(dimension.width, dimension.height);
                treeMap.getView().waitUntilReady();

                // The list of formats depends on expert mode, so --expert can change which output
                // types are available.
                final ExportFormat<Component> formats[] = ExportGraphicsAction.getExportFormats(expertMode);

                final File outputFile = new File(out);
                // Uses the first format that is valid and whose file filter accepts the output
                // path. If none matches, nothing is written and the process still exits with
                // status 0.
                for (final ExportFormat<Component> format : formats) {
                    if (format.isValid() && format.getFileFilter().accept(outputFile)) {
                        // Only raster formats take a DPI. For example, --dpi 150 becomes 150.0f on
                        // that format.
                        if (format instanceof AbstractRasterExportFormat) {
                            final AbstractRasterExportFormat rasterExportFormat = (AbstractRasterExportFormat) format;

                            if (dpi != null) {
                                rasterExportFormat.setOutputDPI(Float.parseFloat(dpi));
                            }
                        }

                        // Exports the sized native component of the view to the chosen output
                        // file.
                        format.save(new DefaultContentProvider(treeMap.getView().getNativeComponent()), outputFile);
                        break;
                    }
                }
            } catch (final IOException e) {
                // Any load or export I/O failure ends the process with status 1 after printing the
                // trace.
                e.printStackTrace();
                System.exit(1);
            } catch (SQLException e) {
                e.printStackTrace();
                System.exit(1);
            }

            // Reached after a successful export or when no format matched. Exiting explicitly ends
            // the JVM even if library threads are still alive.
            System.exit(0);
        } else {
            // GUI path: the application is constructed and initialised on the calling thread. Only
            // start is handed to the UI thread.
            SwingTreeMapApplication application = init(lf);

            // An effectively final copy so the lambda below can capture it.
            final String fileUrl = filename;
            // start receives the plain argument, which may be null when no file was given. Its
            // exceptions are printed inside the task rather than propagated to main.
            application.runAsyncUIThread(() -> {
                try {
                    application.start(fileUrl);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            });
        }
    }

    /**
     * Reads the static expertMode when it is called, so it must run after the options have been
     * parsed for --expert or the property to take effect. It returns the application already
     * initialised, but not yet started.
     */
    public static SwingTreeMapApplication init(String lf) {
        SwingTreeMapApplication application = new SwingTreeMapApplication(lf, expertMode);
        application.init();
        return application;
    }
}
